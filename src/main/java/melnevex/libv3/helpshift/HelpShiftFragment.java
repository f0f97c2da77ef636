/*
 * Shows a help detail dialog filled from the hosting HelpShiftActivity and lets the user send a
 * problem report. onCreateView finds the views, then fills them and wires the toolbar and report
 * button, then calls setupListeners. The avatar shows the signed-in user's profile image, or a
 * bundled default. Tapping report shows a loading dialog and sends the report through the help API
 * with the host activity. A cached or final reply opens a ContactFragment that carries the media
 * list and the server's user message. The host reference and the media list are the state these
 * steps share.
 */
package melnevex.libv3.helpshift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.ServiceUrls;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.MediaPreviewListener;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.helpshift.model.ReportResponse;
import melnevex.libv3.helpshift.request.ReportRequest;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;

public class HelpShiftFragment extends DismissableDialogFragment implements MediaPreviewListener {

    /**
     * Inflated layout that every lookup in initViews goes through, so it must be assigned in
     * onCreateView before initViews runs.
     */
    private View rootView;
    private Toolbar toolbar;
    private CircleImageView avatarView;
    private TextView titleView;
    private TextView messageView;
    private TextView infoView;
    private TextView dateView;
    private MediaPreviewView mediaPreview;
    private LinearLayout reportButton;
    /**
     * Set in onAttach only when the context is a HelpShiftActivity, and cleared in onDetach.
     * loadData and createReportRequest dereference it, so they need an attached HelpShiftActivity
     * host.
     */
    private HelpShiftActivity activity;
    private String subject;
    /**
     * Starts as an empty list rather than null, so the preview and ContactFragment get a list
     * unless setMediaList passes null.
     */
    private ArrayList<MediaPreviewModel> mediaList = new ArrayList<>();
    private MessageDialogHelper loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because the report click handler and its callbacks
        // show and hide this dialog.
        loadingDialog = new MessageDialogHelper(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HelpShiftActivity) {
            this.activity = (HelpShiftActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_help_shift_detail, container, false);

        // Order matters: loadData writes into the views that initViews looks up, so running it
        // first would hit null fields.
        initViews();
        loadData();
        setupListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.ViewIds.toolbar);
        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.text_title);
        avatarView = (CircleImageView) rootView.findViewById(AppResources.ViewIds.image_avatar);
        reportButton = (LinearLayout) rootView.findViewById(AppResources.ViewIds.layout_report);

        messageView = (TextView) rootView.findViewById(AppResources.ViewIds.text_message);
        infoView = (TextView) rootView.findViewById(AppResources.ViewIds.text_info);
        dateView = (TextView) rootView.findViewById(AppResources.ViewIds.text_date);

        mediaPreview = (MediaPreviewView) rootView.findViewById(AppResources.ViewIds.media_preview);
        // The preview receives whatever list the field holds at this point, so setMediaList has to
        // run before the view is created for its items to appear here.
        mediaPreview.setInfo(mediaList);
        mediaPreview.setMode(2);
    }

    @Override
    protected void loadData() {

        ProfileDetailInfo userInfo = ObClientMeService.getInstance().getUserManager().getCurrentUser().getProfileDetail();
        // Falls back to the default avatar when the user is signed out, has no profile detail, or
        // has a null or empty image URL.
        if (ObClientMeService.getInstance().getUserManager().isLoggedIn() && userInfo != null && userInfo.getProfileImageUrl() != null && !userInfo.getProfileImageUrl().isEmpty()) {
            Glide.with(getContext()).load(userInfo.getProfileImageUrl()).into(avatarView);
        } else {
            Glide.with(getContext()).load(AppResources.ImageRes.default_avatar).into(avatarView);
        }
        titleView.setText(activity.getTitleText());
        // Joins the localized label and the host's value with a colon and a space. For example,
        // label Info and value abc give Info: abc.
        infoView.setText(getActivity().getResources().getString(AppResources.StringIds.info_label) + ": " + activity.getInfoText());
        // Takes the text the host's message view holds at the time loadData runs.
        messageView.setText(activity.getMessageView().getText());
        dateView.setText(activity.getDateText());
        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading dialog stays visible until onComplete, onCachingBody or onError
                // hides it.
                loadingDialog.showLoading(false, getString(AppResources.StringIds.loading_message));

                NewObService.Companion.getInstance().getHelpShiftAPI().requestReport(activity, new RequestListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The cast assumes the help API delivers a ReportResponse; any other type
                        // throws ClassCastException here.
                        showContactFromResponse((ReportResponse) response);
                    }

                    @Override
                    public void onCachingBody(Object response) {
                        showContactFromCache((ReportResponse) response);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String callback) {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo response) {
                        // On error only the loading dialog is dismissed, and no contact screen
                        // opens.
                        loadingDialog.hideLoading();
                    }

                    // Does the same steps as showContactFromResponse but for a cached body. Both
                    // read getData().getUserMessage(), so a reply whose data is null throws here.
                    public void showContactFromCache(ReportResponse response) {

                        loadingDialog.hideLoading();
                        ContactFragment contactFragment = new ContactFragment();
                        contactFragment.setMediaList(mediaList);
                        contactFragment.setContactMessage(response.getData().getUserMessage());
                        // Shown through the child fragment manager, so the contact dialog is tied
                        // to this fragment's lifecycle.
                        contactFragment.show(getChildFragmentManager(), ContactFragment.class.getName());
                    }

                    public void showContactFromResponse(ReportResponse response) {
                        loadingDialog.hideLoading();

                        ContactFragment contactFragment = new ContactFragment();
                        contactFragment.setMediaList(mediaList);
                        contactFragment.setContactMessage(response.getData().getUserMessage());
                        contactFragment.show(getChildFragmentManager(), ContactFragment.class.getName());
                    }
                });
            }
        });
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Builds the endpoint as base + /support/app/ + storage folder name + /report, so base B and
     * folder F give B/support/app/F/report. Needs a non-null host, because ReportRequest reads the
     * platform from it.
     */
    public BaseApiRequest<ReportResponse> createReportRequest() {
        String url = ServiceUrls.getReportProblemUrl().concat("/support/app/");
        url += StorageManager.folderName;
        url = url.concat("/report");

        return new ReportRequest(url, activity);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ArrayList<MediaPreviewModel> getMediaList() {
        return mediaList;
    }

    /**
     * Later report clicks pass this new list to ContactFragment, but the preview keeps the list it
     * was given in initViews.
     */
    public void setMediaList(ArrayList<MediaPreviewModel> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void onImageSaved(File targetFile) {

    }

    @Override
    public void onImageDeleted(File targetFile) {

    }
}
