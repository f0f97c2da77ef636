/*
 * Shows four labels from an issue's detail info and turns each into a tap target that opens a
 * sharing widget. newInstance stores the DetailInfo and content type in fields. onCreateView
 * inflates the layout and onViewCreated looks up the four TextViews, so both run before
 * onActivityCreated fills the texts and listeners. prepareTexts strips "#" markers and numbers
 * labels that would otherwise read the same. Every tap checks connectivity first, then passes that
 * label's key to showShareDialog.
 */
package melnevex.libv3.ui.v4.detail.ui.common.info2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.detail.ui.common.info.DetailInfo;
import melnevex.libv3.ui.v4.dialog.ContentWidgetFragment;
import melnevex.libv3.utilities.LibraryUtils;

public class IssueInfoFragment extends BaseAnalyticsFragment {

    /**
     * Source of all four labels and their keys; showShareDialog reads it again at tap time for the
     * content code.
     */
    private DetailInfo issueInfo;

    private TextView titleView;
    private TextView subtitleView;
    private TextView dateView;
    private TextView descriptionView;

    /**
     * Display texts computed by prepareTexts. The visibility checks in the click binders read the
     * raw values from issueInfo instead of these.
     */
    private String title;
    private String subtitle;
    private String dateText;
    private String secondaryTitle;
    private ContentType contentType;


    /**
     * Sets the fields directly rather than through an arguments Bundle; the returned fragment
     * needs no further setup before it is added.
     */
    public static IssueInfoFragment newInstance(DetailInfo issueInfo, ContentType contentType) {
        IssueInfoFragment fragment = new IssueInfoFragment();
        fragment.setFields(issueInfo, contentType);
        return fragment;
    }

    private void setFields(DetailInfo issueInfo, ContentType contentType) {
        this.issueInfo = issueInfo;
        this.contentType = contentType;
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
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void sendScreenView() {
    }

    @Override
    public void update(Observable o, Object arg) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragment_issue_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The TextView fields are already set by onViewCreated at this point. Texts are bound
        // before clicks, but the two steps share only issueInfo.
        bindTexts(issueInfo);
        bindClicks(issueInfo);
    }

    private void bindTexts(DetailInfo issueInfo) {
        prepareTexts(issueInfo);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        dateView.setText(dateText);
        descriptionView.setText(secondaryTitle);
    }

    /**
     * contains is called on each of the four getters' results, so none of them may be null. The
     * title and secondary title only lose every "#".
     */
    private void prepareTexts(DetailInfo issueInfo) {

        if (issueInfo.getTitle().contains("#")) {
            title = issueInfo.getTitle().replace("#", "");
        } else {
            title = issueInfo.getTitle();
        }
        if (issueInfo.getSecondaryTitle().contains("#")) {
            secondaryTitle = issueInfo.getSecondaryTitle().replace("#", "");
        } else {
            secondaryTitle = issueInfo.getSecondaryTitle();
        }
        // Drops the first word and removes any "in " from the rest
        if (issueInfo.getSubtitle().contains("#")) {
            // A value containing "#" needs at least two space-separated words, because arr[1] is
            // read unconditionally. Example: "#3 Stories in Print" splits into four parts, and the
            // loop appends "in" and "Print" to "Stories". The replace then yields "Stories Print".
            String[] arr = issueInfo.getSubtitle().split(" ");
            String text = arr[1];
            for (int i = 1; i < arr.length - 1; i++) {
                text += " " + arr[i + 1];
            }
            subtitle = text.replace("in ", "");
        } else {
            subtitle = issueInfo.getSubtitle();
        }
        // Applies the same word-dropping rule as the subtitle, this time to the date text.
        if (issueInfo.getDateText().contains("#")) {
            String[] arr = issueInfo.getDateText().split(" ");
            String text = arr[1];
            for (int i = 1; i < arr.length - 1; i++) {
                text += " " + arr[i + 1];
            }
            dateText = text.replace("in ", "");
        } else {
            dateText = issueInfo.getDateText();
        }

        // Numbers identical labels so they can be told apart
        if (subtitle.equals(dateText)) {
            subtitle = "#1 " + subtitle;
            dateText = "#2 " + dateText;
        }
        if (title.equals(secondaryTitle)) {
            title = "#1 " + title;
            secondaryTitle = "#2 " + secondaryTitle;
        }
    }

    private void bindClicks(final DetailInfo issueInfo) {
        setOverviewClickListener(issueInfo);
        setEditorClickListener(issueInfo);
        setIssueClickListener(issueInfo);
        setCoverClickListener(issueInfo);
    }

    /**
     * Binds subtitleView. The view is hidden when either its key or its name is empty, and a
     * listener is set only when both are present.
     */
    private void setOverviewClickListener(final DetailInfo issueInfo) {
        if (TextUtils.isEmpty(issueInfo.getSubtitleKey()) || TextUtils.isEmpty(issueInfo.getSubtitleName())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when checkInternetOrShowDialog returns true.
                    if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                        showShareDialog(issueInfo.getSubtitleKey());
                    }
                }
            });
        }
    }

    private void setIssueClickListener(final DetailInfo issueInfo) {
        if (TextUtils.isEmpty(issueInfo.getDateKey()) || TextUtils.isEmpty(issueInfo.getDateName())) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                        showShareDialog(issueInfo.getDateKey());

                    }
                }
            });
        }
    }

    /**
     * Binds descriptionView to the secondary title key. The emptiness check uses the raw secondary
     * title, not the cleaned text.
     */
    private void setEditorClickListener(final DetailInfo issueInfo) {
        if (TextUtils.isEmpty(issueInfo.getSecondaryTitleKey()) || TextUtils.isEmpty(issueInfo.getSecondaryTitle())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                        showShareDialog(issueInfo.getSecondaryTitleKey());

                    }
                }
            });
        }
    }

    /**
     * Binds titleView to the title key, checking the raw title for emptiness.
     */
    private void setCoverClickListener(final DetailInfo issueInfo) {
        if (TextUtils.isEmpty(issueInfo.getTitleKey()) || TextUtils.isEmpty(issueInfo.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                        showShareDialog(issueInfo.getTitleKey());

                    }
                }
            });
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(AppResources.ViewIds.issue_info_title);
        subtitleView = (TextView) view.findViewById(AppResources.ViewIds.issue_info_subtitle);
        dateView = (TextView) view.findViewById(AppResources.ViewIds.issue_info_date);
        descriptionView = (TextView) view.findViewById(AppResources.ViewIds.issue_info_secondary_title);
    }

    /**
     * Shows ContentWidgetFragment on the child fragment manager with an empty tag. It pairs the
     * tapped label's key with the issue's content code and the content type given to newInstance.
     */
    private void showShareDialog(String shareContent) {
        ContentWidgetFragment
                .newInstance(shareContent, issueInfo.getContentCode(), contentType)
                .show(getChildFragmentManager(), "");
    }

}
