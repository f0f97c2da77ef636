/*
 * Shows a plain dialog where the user enters an email address and asks the server for a password
 * reset. The constructor sets the layout, sizes the window, wires both buttons to one shared click
 * listener and sends a screen view, and onStart sends another each time the dialog starts.
 * Submitting sends the address through the API client and closes the dialog on either the cached
 * or the completed response, while an error only shows a toast and leaves the dialog open for
 * another try.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.AppConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.libv3.AppResources;

public class ForgotPasswordDialog extends Dialog {
    private EditText emailField;
    private Activity activity;
    /**
     * Branches on the clicked view's id so both buttons can share one listener; clicks from other
     * ids do nothing.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.SUBMIT_BUTTON) {
                submitEmail();
            } else if (v.getId() == AppResources.ViewIds.CANCEL_BUTTON) {
                dismiss();
            }
        }
    };

    public ForgotPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutIds.FORGOT_PASSWORD_LAYOUT);
        // The flag chooses the window size: full screen when false, the fixed width and height
        // dimension resources when true.
        if (!AppConstants.isAudioEnabled) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout((int) getContext().getResources().getDimension(AppResources.DimenResources.DIALOG_WIDTH), (int) getContext().getResources().getDimension(AppResources.DimenResources.DIALOG_HEIGHT));
        }
        // Must follow setContentView, because bindViews looks up views in that layout.
        bindViews();
        trackScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindViews() {
        emailField = (EditText) findViewById(AppResources.ViewIds.EMAIL_FIELD);
        ((Button) findViewById(AppResources.ViewIds.CANCEL_BUTTON)).setOnClickListener(buttonListener);
        ((Button) findViewById(AppResources.ViewIds.SUBMIT_BUTTON)).setOnClickListener(buttonListener);
    }

    private void submitEmail() {
        // Empty input stops here with a toast; text made only of spaces passes this check and is
        // sent.
        if (emailField.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Email", Toast.LENGTH_SHORT).show();
            return;
        }

        String email = "";

        try {
            email = emailField.getText().toString();
            // The field is cleared before the request goes out, so after an error the user has to
            // type the address again.
            emailField.setText("");
        } catch (Exception e) {
        }
        // Either onCachingBody or onComplete closes the dialog with the same toast, and both casts
        // expect the response object to be a BooleanCore.
        ApiClient.INSTANCE.getClient().getService().getUserApi().requestPasswordReset(email, new RequestListener() {
            @Override
            public void onCachingBody(Object booleanCore) {
                handleCachingSuccess((BooleanCore) booleanCore);
            }

            @Override
            public void onComplete(Object booleanCore) {
                handleCompleteSuccess((BooleanCore) booleanCore);
            }

            public void handleCachingSuccess(BooleanCore result) {
                Toast.makeText(ForgotPasswordDialog.this.getContext(), "Please check your Email.", Toast.LENGTH_SHORT).show();
                ForgotPasswordDialog.this.dismiss();
            }

            public void handleCompleteSuccess(BooleanCore result) {
                Toast.makeText(ForgotPasswordDialog.this.getContext(), "Please check your Email.", Toast.LENGTH_SHORT).show();
                ForgotPasswordDialog.this.dismiss();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(ForgotPasswordDialog.this.getContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String redirectUrl) {

            }
        });
    }


    /**
     * Casts the activity's Application to AnalyticsApplication, so this throws ClassCastException
     * in an app whose Application is another type.
     */
    private void trackScreen() {
        Tracker mTracker = ((AnalyticsApplication) activity.getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private String getScreenName() {
        return "forgot-password";
    }

}
