/*
 * Shows a dialog with a name field and a code field, and sends the entered text to the redeem API.
 * Submitting hides the keyboard and shows a loading message. It then sends the user's auth
 * session, the stored user token and the name field's text. A successful redeem reloads the
 * account, then sets the magazine and newspaper flags in AppConstants, shows a confirmation and
 * calls the subclass's onSpecialCodeSubmit. A failed redeem shows the server's user message in an
 * error alert.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppConstants;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.AccountLoader;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

/**
 * Abstract: each use supplies onSpecialCodeSubmit, which runs only after a successful redeem and
 * account reload.
 */
public abstract class SpecialCodeDialog extends Dialog {
    private TextView titleView;
    private EditText codeInput;
    private EditText nameInput;
    private ImageView imageView;

    /**
     * Kept for the loading helper, the alerts and the account reload, which all take the activity
     * rather than the dialog context.
     */
    private Activity ownerActivity;

    public SpecialCodeDialog(Activity activity) {
        super(activity);

        this.ownerActivity = activity;

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.LayoutIds.dialogSpecialCode);

        // Without the audio flag the dialog fills its window. With the flag it uses the dialog
        // width and height dimensions, cut from float to whole pixels.
        if (!AppConstants.isAudioEnabled) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout((int) getContext().getResources().getDimension(AppResources.DimenResources.dialogWidth), (int) getContext().getResources().getDimension(AppResources.DimenResources.dialogHeight));

        }

        initViews();
    }

    private void initViews() {
        nameInput = findViewById(AppResources.ViewIds.nameInput);

        codeInput = findViewById(AppResources.ViewIds.codeInput);

        titleView = findViewById(AppResources.ViewIds.titleText);
        // The title view stays hidden, so the text set by setTitleText does not show.
        titleView.setVisibility(View.GONE);

        imageView = findViewById(AppResources.ViewIds.codeImage);

        setTitleText();

        ((Button) findViewById(AppResources.ViewIds.cancelButton)).setOnClickListener(buttonListener);

        ((Button) findViewById(AppResources.ViewIds.submitButton)).setOnClickListener(buttonListener);
    }

    /**
     * Field initializers run right after super(activity), so this listener exists before the
     * constructor calls initViews. The view id picks submit or dismiss, and other ids do nothing.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.submitButton) {
                submitCode();
            } else if (v.getId() == AppResources.ViewIds.cancelButton) {
                dismiss();
            }
        }
    };

    private void setTitleText() {
        titleView.setText("Special Code");

    }

    /**
     * Receives the code field's text as serial and the name field's text as key.
     */
    public abstract void onSpecialCodeSubmit(String serial, String licenseKey);

    /**
     * Hides the keyboard through the name field's window token, which both fields share, then
     * redeems. Empty fields go out as empty strings, since nothing is checked here.
     */
    private void submitCode() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

        requestRedeem(codeInput.getText().toString(), nameInput.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void requestRedeem(final String serial, final String key) {
        // The loading message stays on screen until one of the result, error or account-reload
        // callbacks below dismisses it.
        final MessageDialogHelper messageHelper = new MessageDialogHelper(ownerActivity);

        messageHelper.show(true, ownerActivity.getString(AppResources.StringIds.loadingMessage));

        // Needs a logged-in user, because the session user's auth data is sent with the request.
        final AuthSession sessionInfo = ObClientMeService.getInstance().getSession().getUser().getAuthSession();

        ApiClient.Companion.getClient().getRedeemApi()
                .redeemCode(sessionInfo, StorageManager.userToken, key, new RequestListener() {

                    @Override
                    public void onError(final ErrorInfo error) {
                        messageHelper.dismissDialog();

                        // Alert strings come from the configured app context, not from the dialog.
                        Resources resources = MelnevexConfig.getInstance().getContext().getResources();

                        AlertDialogUtil.show(ownerActivity, false, resources.getString(AppResources.StringIds.redeemErrorTitle),
                                error.getMessage(), resources.getString(AppResources.StringIds.redeemErrorButton), null, false, true, null, null);

                    }

                    @Override
                    public void onTokenExpired(String newToken) {

                    }

                    @Override
                    public void onComplete(Object body) {
                        handleCompleteResult((BooleanCore) body);
                    }

                    @Override
                    public void onCachingBody(Object body) {
                        handleResult((BooleanCore) body);
                    }


                    // On success it hides the tabs and reloads the account; the confirmation and
                    // onSpecialCodeSubmit follow only after that reload succeeds. On failure it
                    // closes the loader and shows the server's user message.
                    public void handleResult(final BooleanCore result) {
                        final Resources resources = MelnevexConfig.getInstance().getContext().getResources();

                        if (result.getData().isSuccess()) {
                            // success

                            FragmentTabListener.getInstance().getTabManager().setTabsVisible(false, false);

                            // A successful reload turns magazine content on. An error turns it
                            // off. An expired token also turns it off, resets the tabs and
                            // disables navigation.
                            AccountLoader.create().load(ownerActivity, true, new AccountLoader.AccountCallback() {
                                @Override
                                public void onSuccess(AuthSessionResponse authSession) {

                                    messageHelper.dismissDialog();
                                    AppConstants.isMagazineEnabled = true;

                                    // Tabs come back only when the showTabsAfterRedeem flag
                                    // resource is true; otherwise they stay hidden after the
                                    // redeem.
                                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.showTabsAfterRedeem)) {
                                        FragmentTabListener.getInstance().getTabManager().setTabsVisible(true, false);
                                    }

                                    AlertDialogUtil.show(ownerActivity, true, resources.getString(AppResources.StringIds.redeemSuccessTitle),
                                            result.getData().getUserMessage(), resources.getString(AppResources.StringIds.redeemSuccessConfirm), resources.getString(AppResources.StringIds.redeemSuccessCancel),
                                            true, true, new AlertDialogUtil.DialogButtonListener() {

                                                @Override
                                                public void onConfirm() {
                                                    // Both alert buttons close this dialog, and confirm
                                                    // also shows the redeem message through the tab
                                                    // manager.
                                                    SpecialCodeDialog.this.dismiss();
                                                    FragmentTabListener.getInstance().getTabManager().showMessage(
                                                            resources.getString(AppResources.StringIds.redeemMessageTitle), resources.getString(AppResources.StringIds.redeemMessageBody));

                                                }

                                                @Override
                                                public void onCancel() {
                                                    SpecialCodeDialog.this.dismiss();

                                                }
                                            }, null);

                                    // Runs right after the alert is shown, without waiting for the
                                    // user's choice. The newspaper flag is set only on this
                                    // success path.
                                    SpecialCodeDialog.this.onSpecialCodeSubmit(serial, key);

                                    AppConstants.isNewspaperEnabled = true;
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    messageHelper.dismissDialog();
                                    AppConstants.isMagazineEnabled = false;
                                }

                                @Override
                                public void onTokenExpired(String newToken) {
                                    messageHelper.dismissDialog();
                                    FragmentTabListener.getInstance().getTabManager().reset();
                                    FragmentTabListener.getInstance().getTabManager().setNavigationEnabled(false);
                                    AppConstants.isMagazineEnabled = false;
                                }
                            });

                        } else {
                            messageHelper.dismissDialog();
                            AlertDialogUtil.show(ownerActivity, false, resources.getString(AppResources.StringIds.redeemErrorTitle),
                                    result.getData().getUserMessage(), resources.getString(AppResources.StringIds.redeemErrorButton), null, false, true, null, null);
                        }
                    }

                    // Applies the body passed to onComplete with the same steps that handleResult
                    // uses for the cached body.
                    public void handleCompleteResult(final BooleanCore result) {
                        final Resources resources = MelnevexConfig.getInstance().getContext().getResources();

                        if (result.getData().isSuccess()) {
                            // success

                            FragmentTabListener.getInstance().getTabManager().setTabsVisible(false, false);

                            AccountLoader.create().load(ownerActivity, true, new AccountLoader.AccountCallback() {
                                @Override
                                public void onSuccess(AuthSessionResponse authSession) {

                                    messageHelper.dismissDialog();
                                    AppConstants.isMagazineEnabled = true;

                                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.showTabsAfterRedeem)) {
                                        FragmentTabListener.getInstance().getTabManager().setTabsVisible(true, false);
                                    }

                                    AlertDialogUtil.show(ownerActivity, true, resources.getString(AppResources.StringIds.redeemSuccessTitle),
                                            result.getData().getUserMessage(), resources.getString(AppResources.StringIds.redeemSuccessConfirm), resources.getString(AppResources.StringIds.redeemSuccessCancel),
                                            true, true, new AlertDialogUtil.DialogButtonListener() {

                                                @Override
                                                public void onConfirm() {
                                                    SpecialCodeDialog.this.dismiss();
                                                    FragmentTabListener.getInstance().getTabManager().showMessage(
                                                            resources.getString(AppResources.StringIds.redeemMessageTitle), resources.getString(AppResources.StringIds.redeemMessageBody));

                                                }

                                                @Override
                                                public void onCancel() {
                                                    SpecialCodeDialog.this.dismiss();

                                                }
                                            }, null);

                                    SpecialCodeDialog.this.onSpecialCodeSubmit(serial, key);

                                    AppConstants.isNewspaperEnabled = true;
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    messageHelper.dismissDialog();
                                    AppConstants.isMagazineEnabled = false;
                                }

                                @Override
                                public void onTokenExpired(String newToken) {
                                    messageHelper.dismissDialog();
                                    FragmentTabListener.getInstance().getTabManager().reset();
                                    FragmentTabListener.getInstance().getTabManager().setNavigationEnabled(false);
                                    AppConstants.isMagazineEnabled = false;
                                }
                            });

                        } else {
                            // A failed redeem closes the loader and shows the server's user
                            // message, as in handleResult.
                            messageHelper.dismissDialog();
                            AlertDialogUtil.show(ownerActivity, false, resources.getString(AppResources.StringIds.redeemErrorTitle),
                                    result.getData().getUserMessage(), resources.getString(AppResources.StringIds.redeemErrorButton), null, false, true, null, null);
                        }
                    }
                });

    }
}
