/*
 * Shows one support contact's details. The hosting HelpShiftActivity supplies the title, email,
 * status and date, the caller supplies the HTML message and the media list, and the signed-in
 * user's profile picture fills the first avatar. onCreateView inflates the layout and then runs
 * initViews, loadData and setupListeners in that order, because loadData writes into the views
 * that initViews looks up. setMediaList and setContactMessage must run before the view is created,
 * since they are read only at that point.
 */
package melnevex.libv3.helpshift;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.R;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;

public class ContactFragment extends DismissableDialogFragment {
    private View rootView;
    private Toolbar toolbar;
    private ScrollView scrollView;
    private MediaPreviewView mediaPreview;
    private TextView titleTextView;
    private TextView emailTextView;
    private TextView statusTextView;
    private TextView dateTextView;
    private TextView messageTextView;
    private CircleImageView avatarImage;
    private CircleImageView secondAvatarImage;
    /**
     * Starts as an empty list, so the preview gets a valid list even when setMediaList is never
     * called.
     */
    private ArrayList<MediaPreviewModel> mediaList = new ArrayList<>();
    private HelpShiftActivity activity;
    private TextView footerTextView;
    private String contactMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // The cast makes HelpShiftActivity the only host this fragment works in; any other
        // activity throws ClassCastException.
        activity = (HelpShiftActivity) getActivity();
        initViews();
        loadData();
        setupListeners();

        return rootView;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.contact_toolbar);
        mediaPreview = (MediaPreviewView) rootView.findViewById(R.id.contact_media_preview);
        scrollView = (ScrollView) rootView.findViewById(R.id.contact_scroll_view);
        titleTextView = (TextView) rootView.findViewById(R.id.contact_title);
        emailTextView = (TextView) rootView.findViewById(R.id.contact_email);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.contact_avatar);
        secondAvatarImage = (CircleImageView) rootView.findViewById(R.id.contact_second_avatar);
        statusTextView = (TextView) rootView.findViewById(R.id.contact_status);
        dateTextView = (TextView) rootView.findViewById(R.id.contact_date);
        messageTextView = (TextView) rootView.findViewById(R.id.contact_message);

        mediaPreview.setInfo(mediaList);
        mediaPreview.setMode(2);

        footerTextView = (TextView) rootView.findViewById(R.id.contact_footer);
    }

    @Override
    protected void loadData() {
        ProfileDetailInfo profileDetailInfo = ObClientMeService.getInstance().getSession().getUser().getProfileDetail();
        // The profile image is used only when the session is logged in and the URL is non-null and
        // non-empty. Every other case shows the default avatar.
        if (ObClientMeService.getInstance().getSession().isLoggedIn() &&
                null != profileDetailInfo &&
                null != profileDetailInfo.getProfileImageUrl() &&
                !profileDetailInfo.getProfileImageUrl().isEmpty()) {
            Glide.with(getContext()).load(profileDetailInfo.getProfileImageUrl()).into(avatarImage);
        } else {
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.default_avatar)).into(avatarImage);
        }

        // The second avatar always shows the default drawable, whatever the session state.
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.default_avatar)).into(secondAvatarImage);

        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleTextView.setText(activity.getContactTitle());
        emailTextView.setText(getActivity().getResources().getString(R.string.email_label) + ": " + activity.getEmail());
        // Copies the text the activity's status view shows at this moment.
        statusTextView.setText(activity.getStatusView().getText());
        dateTextView.setText(activity.getContactDate());
        messageTextView.setText(Html.fromHtml(contactMessage));
        // The 100 ms delay lets the message text be laid out first, so fullScroll(FOCUS_DOWN) has
        // the final content height when it moves to the bottom.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);

        // Without this flag the footer keeps whatever text the layout gives it.
        if (StorageManager.showFooterMessage) {
            footerTextView.setText(getResources().getString(R.string.contact_footer_message));
        }
    }

    @Override
    protected void setupListeners() {
    }

    /**
     * A back press finishes the host activity rather than only removing the dialog.
     */
    @Override
    protected void dismissDialog() {
        getActivity().finish();
    }

    public void setMediaList(ArrayList<MediaPreviewModel> mediaList) {
        this.mediaList = mediaList;
    }

    public String getContactMessage() {
        return contactMessage;
    }

    public void setContactMessage(String contactMessage) {
        this.contactMessage = contactMessage;
    }
}
