/*
 * Shows a change-password form, checks its three fields and sends the change to the user API. The
 * layout is inflated once and kept in rootView. Each onStart looks up the views again and attaches
 * one shared click listener to the close and submit buttons. Submit clears old errors and flags
 * every empty or mismatched field; only when all checks pass does it show a loading dialog and
 * call changePassword with the current user's auth session. The request callbacks close the
 * loading dialog and report the result in a toast. On success they pop the profile back-stack
 * entry, which also hides the keyboard.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.libv3.AppResources;
import melnevex.lib.v3.prefs.ActivityUtils;

public class ChangePasswordFragment extends Fragment {

    private String                  logTag                   = " UserProfileSettingPasswordFragment :";
    private View                    rootView;
    private ImageView               closeButton;
    private TextView                submitButton;
    private EditText                currentPasswordField;
    private EditText                newPasswordField;
    private EditText                confirmPasswordField;
    /**
     * Passed through Html.fromHtml before setError, so the markup renders the message in red; the
     * mismatch text below is shown the same way.
     */
    private String                  emptyFieldError          = "<font color='red'>This field is required</font>";
    private String                  passwordMismatchError    = "<font color='red'>New password don't match. Please try again</font>";
    private ProfileDetailInfo       userProfile;
    private UserSession            profileService;
    /**
     * Created anew on each changePassword call, and each request callback below dismisses it
     * before doing anything else.
     */
    private MessageDialogHelper    loadingDialog;


    /**
     * One listener serves both buttons by comparing the clicked view's id with the bound views'
     * ids, so it relies on bindViews having run first, as onStart does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int id = view.getId();
            if (id == closeButton.getId()) {
                dismissDialog();
            } else if (id == submitButton.getId()) {
                submitForm();
            }
        }
    };

    /**
     * Inflates only on the first call and returns the same view afterwards, so the same EditText
     * objects, and the text in them, are reused when the fragment's view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_change_password, container, false);
        }
        return rootView;
    }

    /**
     * Binding is repeated on every start; the lookups go through the cached rootView, so they find
     * the same views each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Pops every back-stack entry down to and including the one named
     * USER_PROFILE_DIALOG_FRAGMENT_TAG. popBackStack is queued rather than run at once, so
     * getView() still returns this fragment's view when hideKeyboard runs right after.
     */
    private void dismissDialog() {
        getFragmentManager().popBackStack("USER_PROFILE_DIALOG_FRAGMENT_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses this fragment's view window token, so the fragment must still be attached and have
        // a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Submits the form. If validation fails, errors are displayed. If
     * everything is valid, the password change is requested.
     */
    public void submitForm() {
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmedNewPassword = confirmPasswordField.getText().toString();
        // focusView ends up as the last failing field checked, and cancelAction records whether
        // any check failed.
        View focusView = null;
        boolean cancelAction = false;

        // Reset errors.
        currentPasswordField.setError(null);
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);

        // Check that currentPassword is not empty
        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordField.setError(Html.fromHtml(emptyFieldError));
            focusView = currentPasswordField;
            cancelAction = true;
        }
        ;

        // Check that newPassword is not empty
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordField.setError(Html.fromHtml(emptyFieldError));
            focusView = newPasswordField;
            cancelAction = true;
        }
        ;

        // Check that confirmPassword is not empty
        if (TextUtils.isEmpty(confirmedNewPassword)) {
            confirmPasswordField.setError(Html.fromHtml(emptyFieldError));
            focusView = confirmPasswordField;
            cancelAction = true;
        }
        ;

        // Check that newPassword and confirmPassword is same
        if (!confirmedNewPassword.equals(newPassword)) {
            confirmPasswordField.setError(Html.fromHtml(passwordMismatchError));
            newPasswordField.setError(Html.fromHtml(passwordMismatchError));
            focusView = confirmPasswordField;
            cancelAction = true;
        }

        // There was an error; don't change password
        if (cancelAction) {
            // Only one field takes focus: if all three are empty, all three are flagged and focus
            // lands on the confirm field, the last one checked.
            focusView.requestFocus();
        } else {
            // The texts are sent exactly as typed, with no trimming.
            changePassword(currentPassword, newPassword);
        }
    }

    /**
     * Change password
     */
    private void changePassword(String currentPassword, String newPassword) {
        // The success, failure, error and expired-session callbacks below each dismiss this loading
        // dialog before showing a toast; once the screen has been left, they show nothing more.
        loadingDialog = new MessageDialogHelper(getActivity());
        loadingDialog.show(false, ActivityUtils.getString(getActivity(), AppResources.Strings.processing));
        // Assumes a signed-in user, since the auth session is read from the user manager's current
        // user.
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getCurrentUser().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().changePassword(authSession, currentPassword, newPassword, new RequestListener<BooleanCore>() {
            @Override
            public void onCachingBody(BooleanCore response) {
                handleCachedResponse(response);
            }

            @Override
            public void onComplete(BooleanCore response) {
                handleResponse(response);
            }

            // Handles a cached body with the same success and failure branches as handleResponse.
            public void handleCachedResponse(BooleanCore response) {
                loadingDialog.dismissDialog();
                // On success the toast is followed by leaving the screen; on failure the form
                // stays open with its text so the user can try again.
                if (response.getData().isSuccess()) {
                    Toast.makeText(getActivity(), "Successfully change password.", Toast.LENGTH_LONG).show();
                    dismissDialog();
                } else {
                    Toast.makeText(getActivity(), "Fail to change password. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            public void handleResponse(BooleanCore response) {
                loadingDialog.dismissDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.getData().isSuccess()) {
                    Toast.makeText(getActivity(), "Successfully change password.", Toast.LENGTH_LONG).show();
                    dismissDialog();
                } else {
                    Toast.makeText(getActivity(), "Fail to change password. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                loadingDialog.dismissDialog();
                if (!isAdded()) {
                    return;
                }
                // A null error only closes the loading dialog, with no toast.
                if (error != null) {
                    String message = error.getMessage();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(String s) {
                loadingDialog.dismissDialog();
                if (!isAdded()) {
                    return;
                }
                // The toast shows the text passed with the expiry callback.
                Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run after onCreateView, since every lookup goes through rootView; userProfile is read
     * again from the current user at each start.
     */
    private void bindViews() {
        closeButton = (ImageView) rootView.findViewById(AppResources.ViewIds.password_close_button);
        submitButton = (TextView) rootView.findViewById(AppResources.ViewIds.password_submit_button);
        currentPasswordField = (EditText) rootView.findViewById(AppResources.ViewIds.current_password_edit_text);
        newPasswordField = (EditText) rootView.findViewById(AppResources.ViewIds.new_password_edit_text);
        confirmPasswordField = (EditText) rootView.findViewById(AppResources.ViewIds.confirm_password_edit_text);
        userProfile = ObClientMeService.getInstance().getUserManager().getCurrentUser().getProfileDetail();
    }

}
