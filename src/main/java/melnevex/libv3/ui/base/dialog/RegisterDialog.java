/*
 * Implements the full-screen sign-up dialog. It collects email, password with confirmation, first
 * and last name, an optional gender and an optional birth date, and checks them on the device.
 * When Register is pressed, the click listener checks the terms box first, then runs the
 * validators in a fixed order. It then copies the form into fields and submits the registration.
 * On success it chains a login, a resource fetch and a profile fetch. The last of these saves the
 * session and closes through accountCallback. The progressDialog field and the copied email and
 * password are shared state that the whole asynchronous chain reads.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.storage.LoginType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.ui.base.FragmentTabs;

/**
 * Dialog themed by registerDialogTheme. It owns the form views, the picked birth date and the
 * progress dialog shown while the post-registration login chain runs.
 */
public class RegisterDialog extends Dialog {
    /**
     * Created in fetchAuthenticatedUser and dismissed by every outcome of that chain and by
     * accountCallback. It is null until fetchAuthenticatedUser runs, so accountCallback depends on
     * that method having run first.
     */
    private Dialog progressDialog;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private CheckBox termsCheckBox;
    private TextView termsLinkView;
    private TextView privacyLinkView;
    /**
     * Holds the request built by loginWithCredentials, so its callback can be attached before
     * execute is called.
     */
    private PaymentRequest<AuthenUserInfo> loginTask;
    /**
     * Kept as a field so the close button's listener can dismiss the instance that showTermsDialog
     * built.
     */
    private Dialog termsDialog;
    private RadioGroup genderGroup;
    private TextView birthDateText;
    private TextView birthDateButton;
    /**
     * Seeded with today's date each time showBirthDatePicker opens and passed to the picker as its
     * starting date.
     */
    private int year;
    /**
     * Zero-based month as returned by Calendar, which is what DatePickerDialog expects. January is
     * 0.
     */
    private int month;
    private int dayOfMonth;
    /**
     * Values copied from the form by readFormAndRegister. submitRegistration and the login chain
     * read these fields rather than the views, so they reflect the form at the moment Register was
     * pressed.
     */
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * Stays null until a gender radio button is checked when registering, and is sent to register
     * as it stands.
     */
    private String gender;
    /**
     * Receives onRegistered after sign-up succeeds and onLogin after the login chain or
     * loginWithCredentials succeeds.
     */
    private LoginListener loginListener;
    /**
     * One listener for every button and link wired in bindViews, dispatching on the clicked view's
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The terms box is checked before anything else. When it is unchecked, only the
            // agreement dialog appears and no field is validated or flagged.
            if (v.getId() == AppResources.ViewIds.registerButton) {
                if (termsCheckBox.isChecked()) {
                    // The && chain stops at the first failing validator. Each failing validator
                    // sets its own error and moves focus, so at most one field is flagged per
                    // press, in the order email, password, confirmation, first name, last name.
                    if (validateEmail() && validatePassword() && validateConfirmPassword() && validateFirstName() && validateLastName()) {
                        readFormAndRegister();
                    } else {
                        // Re-runs the same validators in the same order up to the first failure,
                        // which puts focus on that field again.
                        validateFields();
                    }
                } else {
                    showAgreementRequiredDialog();
                }
            } else if (v.getId() == AppResources.ViewIds.cancelButton) {
                dismiss();
            } else if (v.getId() == AppResources.ViewIds.termsButton) {
                // The terms dialog is built on this dialog's context and shown before this dialog
                // is dismissed.
                showTermsDialog();
                dismiss();
            } else if (v.getId() == AppResources.ViewIds.birthDateButton) {
                showBirthDatePicker();
            } else if (v.getId() == AppResources.ViewIds.termsLink || v.getId() == AppResources.ViewIds.privacyLink) {
                // The terms link and the privacy link both open the same legal-notices page in a
                // browser through ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bookstore.example/en/legal_notices.html"));
                getContext().startActivity(browserIntent);
            }
        }
    };
    /**
     * Host activity given to the constructor, which also passes it to Dialog as the context.
     */
    private Activity activity;
    /**
     * Empty until a date is picked, then a yyyy-MM-dd string such as 1990-03-07. It is sent to
     * register either way.
     */
    private String birthDate = "";
    /**
     * Shared calendar that onDateSet writes the year, month and day into. Its time-of-day fields
     * keep their values from creation, and the date-only format ignores them.
     */
    final Calendar calendar = Calendar.getInstance();


    /**
     * Sets up the window before any view exists: no title bar, resize for the keyboard, a layout
     * chosen by API level, full-screen size, then view binding. requestWindowFeature has to come
     * before setContentView, or Android throws.
     */
    public RegisterDialog(Activity activity, LoginListener loginListener) {
        super(activity, AppResources.StyleIds.registerDialogTheme);
        this.activity = activity;
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        this.loginListener = loginListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A failure to set the soft input mode is swallowed, so the dialog still opens without it.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {

        }

        // ICE_CREAM_SANDWICH is API 14, so API 15 and up get the regular layout and 14 and below
        // get the compat one. Both layouts need every id that bindViews looks up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setContentView(AppResources.LayoutIds.registerDialog);
        } else {
            setContentView(AppResources.LayoutIds.registerDialogCompat);
        }
        // Called after setContentView so the window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Must follow setContentView, because findViewById finds nothing before the layout is set.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen view is sent to analytics every time the dialog is shown, not only the first
        // time.
        trackScreenView();
        // PayRequestProvider is turned off while the dialog is visible. onStop turns it back on,
        // so each show and hide pair leaves it enabled.
        PayRequestProvider.getInstance().setEnabled(false);
    }

    @Override
    protected void onStop() {
        // Restored before super.onStop. A dismiss, including the one in accountCallback, reaches
        // this method.
        PayRequestProvider.getInstance().setEnabled(true);
        super.onStop();
    }

    /**
     * The casts assume the layout's view types. A view of another type under one of these ids
     * throws ClassCastException when the dialog is built.
     */
    private void bindViews() {
        firstNameField = (EditText) findViewById(AppResources.ViewIds.firstNameField);
        lastNameField = (EditText) findViewById(AppResources.ViewIds.lastNameField);
        emailField = (EditText) findViewById(AppResources.ViewIds.emailField);
        passwordField = (EditText) findViewById(AppResources.ViewIds.passwordField);
        confirmPasswordField = (EditText) findViewById(AppResources.ViewIds.confirmPasswordField);
        genderGroup = (RadioGroup) findViewById(AppResources.ViewIds.genderGroup);
        birthDateButton = (TextView) findViewById(AppResources.ViewIds.birthDateButton);
        birthDateText = (TextView) findViewById(AppResources.ViewIds.birthDateText);
        termsCheckBox = (CheckBox) findViewById(AppResources.ViewIds.termsCheckBox);
        termsLinkView = (TextView) findViewById(AppResources.ViewIds.termsLink);
        privacyLinkView = (TextView) findViewById(AppResources.ViewIds.privacyLink);
        ((Button) findViewById(AppResources.ViewIds.cancelButton)).setOnClickListener(clickListener);
        ((Button) findViewById(AppResources.ViewIds.registerButton)).setOnClickListener(clickListener);
        birthDateButton.setOnClickListener(clickListener);
        termsLinkView.setOnClickListener(clickListener);
        privacyLinkView.setOnClickListener(clickListener);
        // Both password fields are masked in code, whatever inputType the layout declares.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Same order as the Register press. Each step returns at the first invalid field, so only that
     * field gets an error and the focus.
     */
    private void validateFields() {
        if (!validateEmail()) return;
        if (!validatePassword()) return;
        if (!validateConfirmPassword()) return;
        if (!validateFirstName()) return;
        if (!validateLastName()) return;
    }

    /**
     * Delegates to isValidPassword, which accepts 4 to 20 characters and no spaces. On failure the
     * error text is set and the field takes focus.
     */
    private boolean validatePassword() {
        if (!isValidPassword(passwordField.getText().toString())) {
            passwordField.setError(getContext().getResources().getString(AppResources.StringIds.invalidPassword));
            focusField(passwordField);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the raw texts exactly, with no trimming, so "abcd" and "abcd " do not match. An
     * empty confirmation matches an empty password, but validatePassword rejects that case earlier
     * in every caller.
     */
    private boolean validateConfirmPassword() {
        String pass = confirmPasswordField.getText().toString();
        if (!passwordField.getText().toString().equals(pass)) {
            confirmPasswordField.setError(getContext().getResources().getString(AppResources.StringIds.passwordMismatch));
            focusField(confirmPasswordField);
            return false;
        } else {
            // Clears an earlier mismatch error once the two texts match.
            confirmPasswordField.setError(null);
            return true;
        }
    }

    /**
     * The text is trimmed before the check, so spaces around the name pass, while an inner space,
     * as in "Mary Ann", fails isValidName.
     */
    private boolean validateFirstName() {
        if (!isValidName(firstNameField.getText().toString().trim())) {
            firstNameField.setError(getContext().getResources().getString(AppResources.StringIds.invalidFirstName));
            focusField(firstNameField);
            return false;
        } else {
            firstNameField.setError(null); //Clear error state
            return true;
        }
    }

    /**
     * Same rule as validateFirstName: trim, then 1 to 20 characters with no inner space.
     */
    private boolean validateLastName() {
        if (!isValidName(lastNameField.getText().toString().trim())) {
            lastNameField.setError(getContext().getResources().getString(AppResources.StringIds.invalidLastName));
            focusField(lastNameField);
            return false;
        } else {
            lastNameField.setError(null); //Clear error state
            return true;
        }
    }

    /**
     * Walks the address character by character. On each pass it checks for '@', checks the current
     * character against letters, digits, '-', '_', '@' and '.', and re-runs the placement checks.
     * The first failing character decides the result. Only the first '@' and the first '.' are
     * inspected. For example "ab.c@d" passes: 'b' and 'c' sit around the dot, 'c' precedes '@',
     * and the string starts and ends with letters.
     */
    private boolean validateEmail() {

        String email = emailField.getText().toString();
        // Set true once the placement checks pass on some pass of the loop. It can stay false only
        // when the loop does not run, which means an empty string that isNotEmpty rejects below.
        boolean hasAtCharacter = false;

        // Checks every character and the placement of '@' and '.'
        for (int i = 0; i < email.length(); i++) {

            String character = "" + email.charAt(i);

            // Checked inside the loop, so an address without '@' fails on its first character.
            if (!email.contains("@")) {
                emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                focusField(emailField);
                return false;
            }

            // Any character outside letters, digits, '-', '_', '@' and '.' fails at once. A space
            // is caught here, before the contains(" ") test further down.
            if (!character.equals("-") &&
                    !character.equals("_") &&
                    !Character.isLetterOrDigit(email.charAt(i)) &&
                    !character.equals("@") &&
                    !character.equals("."))
            {
                emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                    focusField(emailField);
                    return false;
            }
            // Cleared on every pass that gets this far. A later failing check sets the error again
            // before returning.
            emailField.setError(null);


            try {
                // Relies on index arithmetic. Without a '.', indexOf returns -1, so indexOf(".") -
                // 1 is -2 and charAt throws. An '@' at index 0 gives indexOf("@") - 1 = -1 and
                // throws the same way. Both cases land in the catch below as an invalid address.
                if (Character.isLetterOrDigit(email.charAt(0)) &&
                        Character.isLetterOrDigit(email.charAt(email.indexOf("@") - 1)) &&
                        Character.isLetterOrDigit(email.charAt(email.indexOf(".") + 1)) &&
                        Character.isLetterOrDigit(email.charAt(email.indexOf(".") - 1)) &&
                        !email.contains(" ") &&
                        Character.isLetterOrDigit(email.charAt(email.length() - 1)))
                {
                    hasAtCharacter = true;
                } else {
                    emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                    focusField(emailField);
                    return false;
                }

            } catch (Exception e) {
                emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                focusField(emailField);
                return false;
            }
        }

        // Only an empty string reaches this branch as a failure, since the loop body never runs
        // for it.
        if (!isNotEmpty(email)) {
            emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
            focusField(emailField);
            return false;
        }

        return hasAtCharacter;
    }

    /**
     * True for any non-null, non-empty string. A string of only spaces counts as not empty.
     */
    public static boolean isNotEmpty(String value) {
        return TextUtils.isEmpty(value) ? false : true;
    }


    /**
     * Accepts 1 to 20 characters with no space. The length < 1 test cannot be reached after the
     * isEmpty check, so the working range is 1 to 20. For example "Anna" passes, while "Mary Ann"
     * or a 21-character name fails.
     */
    public static boolean isValidName(String value) {
        return (TextUtils.isEmpty(value) ||
                (!TextUtils.isEmpty(value) && (value.length() < 1 || value.length() > 20)) ||
                value.contains(" ")) ? false : true;
    }

    /**
     * Accepts 4 to 20 characters with no space. For example "abc" fails with length 3, "abcd"
     * passes, and "ab cd" fails on the space.
     */
    public static boolean isValidPassword(String password) {
        return (TextUtils.isEmpty(password) ||
                (!TextUtils.isEmpty(password) && (password.length() < 4 || password.length() > 20)) ||
                password.contains(" ")) ? false : true;
    }

    /**
     * Shows the keyboard only when the field actually takes focus. A field that refuses focus
     * leaves the soft input mode as it was.
     */
    private void focusField(View field) {
        if (field.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a new small dialog on each Register press while the terms box is unchecked. Its OK
     * button only closes it, leaving the form as it was.
     */
    private void showAgreementRequiredDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The custom window animation is applied only outside the tablet layout. Tablets keep the
        // default animation.
        if (!FragmentTabs.isTabletLayout(getContext())) {
            dialog.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.dialogAnimation;
        }
        dialog.setContentView(AppResources.LayoutIds.agreementRequiredDialog);

        // Copies the current window attributes so that only width and height change when they are
        // applied below. The result is a dialog that wraps its content instead of filling the
        // screen.
        final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());

        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        Button dim = (Button) dialog.findViewById(AppResources.ViewIds.agreementOkButton);
        dim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Applied before show so the dialog first appears at its wrapped size.
        dialog.getWindow().setAttributes(wlp);
        dialog.show();

    }


    /**
     * Reads the form as typed, so names are not trimmed here even though validation trimmed them.
     * If neither gender radio is checked, gender keeps whatever it held before, which is null on
     * first use.
     */
    private void readFormAndRegister() {
        String email = emailField.getText().toString();
        String pass = passwordField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        int genderId = genderGroup.getCheckedRadioButtonId();
        if (genderId == AppResources.ViewIds.maleRadio) {
            gender = "male";
        } else if (genderId == AppResources.ViewIds.femaleRadio) {
            gender = "female";
        }
        this.email = email;
        this.password = pass;
        this.firstName = firstName;
        this.lastName = lastName;

        // The fields have to be set before this call, because submitRegistration reads them
        // instead of taking arguments.
        submitRegistration();
    }

    /**
     * Success needs both a successful transport and isSuccess() on the body. One known server
     * message is replaced by a localized string; any other server message is shown as is.
     */
    private void loginWithCredentials(final String email, String password) {
        // The request object is stored in loginTask, and its callback is attached before execute
        // runs.
        loginTask = PayRequestProvider.getInstance().login(email, password);
        loginTask.setCallback(new PaymentCallback<AuthenUserInfo>() {

            @Override
            public void onResponse(PaymentResponse<AuthenUserInfo> response) {
                if (response.isSuccessful()) {
                    if (response.getBody().isSuccess()) {
                        // On a successful body the storage cache is turned on, the user is saved
                        // with its test flag, and the listener is told a Melnevex login succeeded.
                        StorageManager.setCacheEnabled(true);
                        AuthenUserInfo userInfo = response.getBody();
                        boolean isTestUser = userInfo.isUserTest();
                        // Uses the email parameter captured by the callback, not the email field.
                        PayRequestProvider.getInstance().saveUser(email, isTestUser);
                        loginListener.onLogin(LoginType.Melnevex, true);
                    } else {
                        if (response.getBody().getMessage().equals("Invalid Username or Password")) {
                            String errMsg = getContext().getString(AppResources.StringIds.invalidUsernameOrPassword);
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getContext(), response.getBody().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed transport can still carry a body. When it does, the same message
                    // mapping as above applies; without one, the transport's error message is
                    // shown.
                    if (response.getBody() != null) {
                        if (response.getBody().getMessage().equals("Invalid Username or Password")) {
                            String errMsg = getContext().getString(AppResources.StringIds.invalidUsernameOrPassword);
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getContext(), response.getBody().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
        // Runs with this dialog's context. The callback above has to be in place before this call.
        loginTask.execute(getContext());
    }

    /**
     * Reads the raw terms resource fully into memory and shows it in a separate dialog. A read
     * error is printed and leaves the text empty, so the dialog still opens.
     */
    void showTermsDialog() {
        termsDialog = new Dialog(getContext());
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(AppResources.LayoutIds.termsDialog);

        InputStream is = getContext().getResources().openRawResource(AppResources.RawIds.terms);
        byte[] buffer = null;
        try {
            buffer = IoUtils.toByteArray(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String termsText = "";
        if (buffer != null) {
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            termsText = new String(buffer);
        }
        TextView textView = (TextView) termsDialog.findViewById(AppResources.ViewIds.termsText);
        textView.setText(termsText);

        Button btnClose = (Button) termsDialog.findViewById(AppResources.ViewIds.termsCloseButton);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });

        termsDialog.show();
    }

    /**
     * Sends the registration and, on success, starts the login chain with the same credentials.
     */
    private void submitRegistration() {

        // Returns with a toast before any progress dialog exists, so there is nothing to dismiss
        // when offline.
        if (!ActivityUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "No network connection please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // This local progress dialog is separate from the progressDialog field used in the login
        // chain. Each success and error callback below dismisses it.
        final ProgressDialog progress = ProgressDialog.show(getContext(), "Register.", "Loading please wait...");

        // Sends the copied fields plus StorageManager.folderName and userToken. gender may be null
        // and birthDate may be empty when the user skipped them.
        ApiClient.Companion.getInstance().getUserApi().register(email, password, firstName, lastName, StorageManager.folderName, StorageManager.userToken, gender, birthDate, new RequestListener() {
            @Override
            public void onCachingBody(Object data) {
                onCachedData((RegisterCore) data);
            }

            @Override
            public void onComplete(Object data) {
                onCompletedData((RegisterCore) data);
            }

            // A cached body and a final body run the same steps: close the progress, notify the
            // listener, then log in with the copied credentials.
            public void onCachedData(RegisterCore data) {
                progress.dismiss();
                // Inside this anonymous class, email and password resolve to the dialog's fields,
                // so they carry the same values as RegisterDialog.this.email.
                loginListener.onRegistered(email, "Melnevex");
                fetchAuthenticatedUser(RegisterDialog.this.email, password);
            }

            public void onCompletedData(RegisterCore data) {
                progress.dismiss();
                 loginListener.onRegistered(email, "Melnevex");
                fetchAuthenticatedUser(RegisterDialog.this.email, password);
            }

            @Override
            public void onError(ErrorInfo error) {
                progress.dismiss();
                // Maps response codes to messages: 400 means bad email syntax and 409 means the
                // email is already registered. Any other code gets a generic message.
                if (error.getResponse() == 400) {
                    Toast.makeText(getContext(), "The email address is not valid syntax. Please try again", Toast.LENGTH_SHORT).show();
                } else if (error.getResponse() == 409) {
                    Toast.makeText(getContext(), "The email address that you have entered is already registered. Please use another email address", Toast.LENGTH_SHORT).show();
                } else  {
                    Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });



    }

    /**
     * Opens on today's date each time, not on a date picked earlier. For example picking 7 March
     * 1990 delivers monthOfYear 2, which is written to the shared calendar and formatted as
     * 1990-03-07.
     */
    private void showBirthDatePicker(){
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits and separators in ASCII whatever the device locale
                // is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                birthDateText.setText(sdf.format(calendar.getTime()));
                // birthDate is read back from the shown text, so the value sent always matches
                // what the user sees.
                birthDate = birthDateText.getText().toString();
            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();
    }

    /**
     * Starts a StatusLoader load with the dialog context. Neither callback acts on its outcome.
     */
    private void loadAccountInfo(AuthSession profile) {
        StatusLoader statusLoader = StatusLoader.create();
        statusLoader.load(getContext(), new StatusLoader.StatusCallback() {

            @Override
            public void onError(ErrorInfo e) {

            }

            @Override
            public void onComplete(ResourceListResponse responseB) {

            }
        });

    }


    /**
     * Final step of the login chain. Success closes the progress dialog and this dialog, then
     * reports onLogin. Errors map 401 and 403 to fixed messages and show the exception's own
     * message otherwise. Both paths need progressDialog to have been created by
     * fetchAuthenticatedUser.
     */
    private Listener<LoginResponse> accountCallback = new Listener<LoginResponse>() {
        @Override
        public void onError(ApiException e) {
            progressDialog.dismiss();
            if (e.getStatusCode() == 401) {
                Toast.makeText(getContext(), "UnAuthorize", Toast.LENGTH_LONG).show();
            } else if (e.getStatusCode() == 403) {
                Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), e.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSuccess(LoginResponse response) {
            progressDialog.dismiss();
            // dismiss reaches onStop, which turns PayRequestProvider back on before the listener
            // is told about the login.
            dismiss();
            loginListener.onLogin(LoginType.Melnevex, true);
        }
    };

    /**
     * Stores the account manager's token, as a string, in app preferences. In the login chain it
     * runs only after saveSession has stored the new session.
     */
    private void saveUserIdentifier() {
        String uid = ObClientMeService.getInstance().getClient().getAccountManager().getToken().toString();
        AppPreferences.saveOBToken(MelnevexConfig.getInstance().getApplication(), uid);
    }

    /**
     * Three requests in a row: login, then fetchResources with the login data, then fetchProfile.
     * The cached and completed responses at each level run the same code, so there are four
     * identical success blocks, and a change to one must be made in all four.
     */
    private void fetchAuthenticatedUser(final String email, final String password) {
        progressDialog = ProgressDialog.show(getContext(), "Loading", "Please Wait");
        // No cancel listener is attached, so closing the progress by touching outside does not
        // stop the chain. Later dismiss calls on an already dismissed dialog do nothing.
        progressDialog.setCanceledOnTouchOutside(true);

        ObClientMeService.getInstance().getClient();

        ApiClient.Companion.getInstance().getUserApi().login(
                email,
                password,
                StorageManager.userToken,
                ActivityUtils.getDeviceId(),
                Collections.emptyList(),
                new RequestListener() {
                    @Override
                    public void onCachingBody(Object data) {
                        onCachedData((LoginResponse) data);
                    }

                    @Override
                    public void onComplete(Object data) {
                        onCompletedData((LoginResponse) data);
                    }

                    // Cached login data starts the resources request straight away, using the
                    // login response's data.
                    public void onCachedData(final LoginResponse authResponse) {
                        ApiClient.Companion.getInstance().getUserApi().fetchResources(
                                authResponse.getData(),
                                new RequestListener() {
                                    @Override
                                    public void onCachingBody(Object data) {
                                        onCachedData((ResourceListResponse) data);
                                    }

                                    @Override
                                    public void onComplete(Object data) {
                                        onCompletedData((ResourceListResponse) data);
                                    }

                                    public void onCachedData(final ResourceListResponse data) {
                                        // Passes both the login response and the resources to
                                        // fetchProfile. The callback then uses the resources list
                                        // and the profile's user id.
                                        fetchProfile(authResponse, data, new RegisterCallback() {
                                            @Override
                                            public void onSuccess(ResourceListResponse userDetailResponse) {
                                                // Runs in this order: save the session, copy the
                                                // profile's user id into the login data, clear the
                                                // account storage, set the fetched resources, save
                                                // the token, then report success and start the
                                                // status load.
                                                progressDialog.dismiss();
                                                ObClientMeService.getInstance().saveSession(
                                                        new UserInfo(email),
                                                        authResponse.getData(),
                                                        true,
                                                        false);
                                                // Changes the same login data object that
                                                // saveSession was just given.
                                                authResponse.getData().setUserId(userDetailResponse.getData().getUserId());
                                                ObClientMeService.getInstance().getClient().getAccountManager().getStorage().clear();
                                                ObClientMeService.getInstance().getClient().getAccountManager().setResources(data.getData());
                                                saveUserIdentifier();
                                                // Dismisses progressDialog a second time, which does
                                                // nothing, then closes this dialog and reports the
                                                // login.
                                                accountCallback.onSuccess(authResponse);
                                                loadAccountInfo(authResponse.getData());
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {
                                                // A failure here only closes the progress. No
                                                // message is shown and the registration form stays
                                                // open.
                                                progressDialog.dismiss();
                                                // login not successful
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        // A failed resources request ends the chain silently,
                                        // keeping the form open.
                                        progressDialog.dismiss();
                                        // login not successful
                                    }

                                    @Override
                                    public void onTokenExpired(String accessToken) {

                                    }

                                    // Same steps as the cached resources path above.
                                    public void onCompletedData(final ResourceListResponse data) {
                                        fetchProfile(authResponse, data, new RegisterCallback() {
                                            @Override
                                            public void onSuccess(ResourceListResponse userDetailResponse) {
                                                progressDialog.dismiss();
                                                ObClientMeService.getInstance().saveSession(
                                                        new UserInfo(email),
                                                        authResponse.getData(),
                                                        true,
                                                        false);
                                                authResponse.getData().setUserId(userDetailResponse.getData().getUserId());
                                                ObClientMeService.getInstance().getClient().getAccountManager().getStorage().clear();
                                                ObClientMeService.getInstance().getClient().getAccountManager().setResources(data.getData());
                                                saveUserIdentifier();
                                                accountCallback.onSuccess(authResponse);
                                                loadAccountInfo(authResponse.getData());
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {
                                                progressDialog.dismiss();
                                                // login not successful
                                            }
                                        });
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // A failed login ends the chain after closing the progress, with no
                        // message.
                        progressDialog.dismiss();
                        // login not successful
                    }

                    @Override
                    public void onTokenExpired(String accessToken) {

                    }

                    // Same as the cached login path: the completed login data starts the resources
                    // request.
                    public void onCompletedData(final LoginResponse authResponse) {
                        ApiClient.Companion.getInstance().getUserApi().fetchResources(
                                authResponse.getData(),
                                new RequestListener() {
                                    @Override
                                    public void onCachingBody(Object data) {
                                        onCachedData((ResourceListResponse) data);
                                    }

                                    @Override
                                    public void onComplete(Object data) {
                                        onCompletedData((ResourceListResponse) data);
                                    }

                                    // Same success and failure handling as the first copy, for a
                                    // cached resources body after a completed login.
                                    public void onCachedData(final ResourceListResponse data) {
                                        fetchProfile(authResponse, data, new RegisterCallback() {
                                            @Override
                                            public void onSuccess(ResourceListResponse userDetailResponse) {
                                                progressDialog.dismiss();
                                                ObClientMeService.getInstance().saveSession(
                                                        new UserInfo(email),
                                                        authResponse.getData(),
                                                        true,
                                                        false);
                                                authResponse.getData().setUserId(userDetailResponse.getData().getUserId());
                                                ObClientMeService.getInstance().getClient().getAccountManager().getStorage().clear();
                                                ObClientMeService.getInstance().getClient().getAccountManager().setResources(data.getData());
                                                saveUserIdentifier();
                                                accountCallback.onSuccess(authResponse);
                                                loadAccountInfo(authResponse.getData());
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {
                                                progressDialog.dismiss();
                                                // login not successful
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        progressDialog.dismiss();
                                        // login not successful
                                    }

                                    @Override
                                    public void onTokenExpired(String accessToken) {

                                    }

                                    // Fourth copy of the same handling, for a completed resources
                                    // body after a completed login.
                                    public void onCompletedData(final ResourceListResponse data) {
                                        fetchProfile(authResponse, data, new RegisterCallback() {
                                            @Override
                                            public void onSuccess(ResourceListResponse userDetailResponse) {
                                                progressDialog.dismiss();
                                                ObClientMeService.getInstance().saveSession(
                                                        new UserInfo(email),
                                                        authResponse.getData(),
                                                        true,
                                                        false);
                                                authResponse.getData().setUserId(userDetailResponse.getData().getUserId());
                                                ObClientMeService.getInstance().getClient().getAccountManager().getStorage().clear();
                                                ObClientMeService.getInstance().getClient().getAccountManager().setResources(data.getData());
                                                saveUserIdentifier();
                                                accountCallback.onSuccess(authResponse);
                                                loadAccountInfo(authResponse.getData());
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {
                                                progressDialog.dismiss();
                                                // login not successful
                                            }
                                        });
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Requests the user detail with the login data and its access token. Both cached and final
     * bodies go to callback.onSuccess, and errors go to callback.onFailure.
     */
    private void fetchProfile(final LoginResponse authResponse, final ResourceListResponse membershipResponse, final RegisterCallback callback) {
        ApiClient.Companion.getInstance().getProfileApi().getUserDetail(authResponse.getData(),
                authResponse.getData().getAccessToken(),
                new RequestListener() {
                    @Override
                    public void onCachingBody(Object data) {
                        onCachedData((ResourceListResponse) data);
                    }

                    @Override
                    public void onComplete(Object data) {
                        onCompletedData((ResourceListResponse) data);
                    }

                    public void onCachedData(ResourceListResponse data) {
                        callback.onSuccess(data);
                    }

                    public void onCompletedData(ResourceListResponse data) {
                        callback.onSuccess(data);

                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onFailure(error);

                    }

                    @Override
                    public void onTokenExpired(String accessToken) {

                    }
                });
    }

    /**
     * Google Analytics
     */
    private void trackScreenView() {
        Tracker mTracker;
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
        // The app-level tracker receives the screen name and then one screen-view hit per show.
        mTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        // Set screen name.
        mTracker.setScreenName(getScreenName());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * The fixed screen name reported with every screen view from this dialog.
     */
    private String getScreenName() {
        return "register";
    }

    /**
     * Result of fetchProfile. onSuccess receives the profile response whose data supplies the user
     * id, and onFailure receives the request error.
     */
    public interface RegisterCallback {
        void onFailure(ErrorInfo error);
        void onSuccess(ResourceListResponse data);
    }

}
