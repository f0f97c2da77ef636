/*
 * Shows a dialog whose header uses the primary colour and holds a title, an optional close button
 * and an optional info button. The full constructor stores the title, screen name and both button
 * flags in the fragment arguments, then applies them at once through setup. When the platform
 * recreates the dialog, onCreate reads the same arguments back and runs setup again. It also takes
 * the analytics fragment from the child fragment restored in the widget frame. getScreenName and
 * getAnalytics pass the stored screen name and analytics fragment to the base class.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.ui.dialog.HeaderDialogFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.sort.SortMenuDialog;

public class BuffetInfoDialog extends HeaderDialogFragment {

    private static final String HEADER_TITLE_KEY = "headerTitle";
    private static final String SCREEN_NAME_KEY = "screenName";
    private static final String INFO_BUTTON_KEY = "displayInfoButton";
    private static final String CLOSE_BUTTON_KEY = "isCloseButtonVisible";

    /**
     * Analytics source given to the base class through getAnalytics; it comes from the
     * constructor, or from the restored child fragment after recreation.
     */
    protected BaseAnalyticsFragment analytics;
    /**
     * Kept both as a field and in the arguments, so getScreenName still works after recreation,
     * when only the arguments survive.
     */
    private String screenName;

    /**
     * For the framework, which recreates the dialog with this; onCreate then takes the values back
     * from the arguments.
     */
    public BuffetInfoDialog() {
        super(AppResources.ColorRes.colorPrimary, true);
    }

    public BuffetInfoDialog(Context context, BaseAnalyticsFragment analytics, String headerTitle, String screenName, boolean displayInfoButton, boolean isCloseButtonVisible) {
        super(AppResources.ColorRes.colorPrimary, true);
        this.screenName = screenName;
        this.analytics = analytics;
        Bundle args = new Bundle();
        args.putString(HEADER_TITLE_KEY, headerTitle);
        args.putString(SCREEN_NAME_KEY, screenName);
        args.putBoolean(INFO_BUTTON_KEY, displayInfoButton);
        args.putBoolean(CLOSE_BUTTON_KEY, isCloseButtonVisible);
        // The arguments are set before setup so that a later recreation can replay exactly the
        // same header configuration in onCreate.
        setArguments(args);
        // The header is configured here rather than in onCreate, because a fresh instance has no
        // saved state and onCreate skips its restore branch.
        setup(context, headerTitle, displayInfoButton, isCloseButtonVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated (rotation, process restore): the header comes from the arguments and the
        // body is the child fragment restored under the header.
        if (savedInstanceState != null) {
            // Assumes the dialog was first built with the full constructor. An instance made with
            // the no-argument constructor and not recreated never reaches this line, so it runs no
            // setup and its screen name stays null.
            Bundle args = getArguments();
            screenName = args.getString(SCREEN_NAME_KEY);
            // A fragment object cannot be stored in a Bundle, so the analytics reference is looked
            // up again as the child fragment in the widget frame; it is null if no such child
            // exists.
            analytics = (BaseAnalyticsFragment) getChildFragmentManager().findFragmentById(android.R.id.widget_frame);
            setup(getContext(), args.getString(HEADER_TITLE_KEY), args.getBoolean(INFO_BUTTON_KEY), args.getBoolean(CLOSE_BUTTON_KEY));
        }
    }

    private void setup(Context context, String headerTitle, boolean displayInfoButton, boolean isCloseButtonVisible) {
        setHeaderTitle(headerTitle);
        // The colour resource is resolved against the given context, so setup needs a context that
        // is attached.
        setHeaderTextColor(ContextCompat.getColor(context, AppResources.ColorRes.colorHeaderText));
        setCloseButtonVisible(isCloseButtonVisible);
        if (displayInfoButton) {
            setInfoButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sort menu opens in this dialog's own child fragment manager with an
                    // empty tag, so each click adds a new instance.
                    new SortMenuDialog().show(getChildFragmentManager(), "");
                }
            });
        } else {
            // With the flag false, no listener is installed and the button is hidden.
            hideInfoButton();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected String getScreenName() {
        return screenName;
    }

    @Override
    protected BaseAnalyticsFragment getAnalytics() {
        return analytics;
    }
}
