/*
 * Shows the signed-in user's profile details in a scrolling form built in code and saves edits
 * through AccountClientAPI. onCreateView builds five single-line inputs and a save button, then
 * fills them from the session's ProfileDetailInfo. saveProfile trims the fields, disables the
 * button and sends them with the session's AuthSession. On success the sent values are written
 * into the session's profile, creating a new ProfileDetailInfo when none existed; the listener
 * then hears onNameChanged, and finishSave re-enables the button and pops the back stack. On error
 * or token expiry, finishSave shows the message instead.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.new_service.AccountClientAPI;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.v3.ui.listener.ProfileChangeListener;

/**
 * The profile settings of the signed-in user (the profile screen's gear, UserProfileDialog): the
 * account's details — first and last name, gender, date of birth, mobile number — read from the
 * account and saved with the account service. A saved name is told to the profile screen
 * (ProfileChangeListener.onNameChanged).
 */
public class UserProfileSettingFragment extends Fragment {

    private Context activity;
    /**
     * May be null, as the no-argument constructor leaves it unset; it is called only after a
     * successful save.
     */
    private ProfileChangeListener listener;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText genderInput;
    private EditText birthDateInput;
    private EditText phoneInput;
    private Button saveButton;

    /**
     * The no-argument form is the one the framework uses to recreate the fragment; activity and
     * listener then stay null.
     */
    public UserProfileSettingFragment() {
    }

    public UserProfileSettingFragment(Context activity, ProfileChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views use the host activity as their context, so this runs only while the fragment
        // is attached.
        Context context = getActivity();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);

        firstNameInput = addInput(layout, "First name", InputType.TYPE_CLASS_TEXT);
        lastNameInput = addInput(layout, "Last name", InputType.TYPE_CLASS_TEXT);
        genderInput = addInput(layout, "Gender", InputType.TYPE_CLASS_TEXT);
        // The date-of-birth field uses a datetime keyboard and the mobile field a phone keyboard;
        // the text is sent as typed, only trimmed.
        birthDateInput = addInput(layout, "Date of birth", InputType.TYPE_CLASS_DATETIME);
        phoneInput = addInput(layout, "Mobile number", InputType.TYPE_CLASS_PHONE);

        saveButton = new Button(context);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        layout.addView(saveButton);

        // Called after every input exists, since showProfile writes into all five of them.
        showProfile();
        return scrollView;
    }

    private EditText addInput(LinearLayout layout, String hint, int inputType) {
        EditText input = new EditText(getActivity());
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        layout.addView(input);
        return input;
    }

    /**
     * Fills the fields from the account's saved details.
     */
    private void showProfile() {
        // Reads session, then user, then profile detail; with no detail the fields stay empty for
        // the user to fill.
        ProfileDetailInfo detail = ObClientMeService.getInstance().getSession().getUser().getProfileDetail();
        if (detail == null) {
            return;
        }
        firstNameInput.setText(detail.getFirstName());
        lastNameInput.setText(detail.getLastName());
        genderInput.setText(detail.getGender());
        birthDateInput.setText(detail.getDateOfBirth());
        phoneInput.setText(detail.getMobilePhoneNumber());
    }

    /**
     * Sends the details to the account service; on success they become the account's details.
     */
    private void saveProfile() {
        final String firstName = firstNameInput.getText().toString().trim();
        final String lastName = lastNameInput.getText().toString().trim();
        final String gender = genderInput.getText().toString().trim();
        final String dateOfBirth = birthDateInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        AuthSession session = ObClientMeService.getInstance().getSession().getAuthSession();
        // Stays disabled until finishSave, so another tap can't send a second request while one is
        // pending.
        saveButton.setEnabled(false);
        new AccountClientAPI(getActivity()).updateProfileDetail(session, firstName, lastName, gender, dateOfBirth, phone,
                new RequestListener<BooleanCore>() {
                    @Override
                    public void onCachingBody(BooleanCore result) {
                    }

                    @Override
                    public void onComplete(BooleanCore result) {
                        // The values that were sent, not values read back from the service, become
                        // the session's profile.
                        ProfileDetailInfo detail = ObClientMeService.getInstance().getSession().getUser().getProfileDetail();
                        if (detail == null) {
                            detail = new ProfileDetailInfo();
                        }
                        detail.setFirstName(firstName);
                        detail.setLastName(lastName);
                        detail.setGender(gender);
                        detail.setDateOfBirth(dateOfBirth);
                        detail.setMobilePhoneNumber(phone);
                        // Stores the updated details on the session, so the profile screen sees
                        // the new name when onNameChanged fires.
                        ObClientMeService.getInstance().getSession().setResources(detail);
                        if (listener != null) {
                            listener.onNameChanged();
                        }
                        finishSave(null);
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo errorInfo) {
                        finishSave(errorInfo.getMessage());
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        finishSave(message);
                    }
                });
    }

    private void finishSave(String error) {
        // The request can finish after the fragment is removed; then there is no view or fragment
        // manager to touch, so nothing happens.
        if (!isAdded()) {
            return;
        }
        saveButton.setEnabled(true);
        if (error != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        } else if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
