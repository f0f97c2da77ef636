/*
 * Builds its whole view in code: a vertical root holding a header row (title and subtitle stacked,
 * then an image button) and a frame that takes the remaining height for a child fragment. Header
 * settings are kept in fields and also pushed to the views when these exist, so they may be set
 * before or after the view is made; initHeader() replays them once the views are built. onCreate
 * applies the full-screen style and the analytics setup, onCreateView builds the views, and
 * onViewCreated runs onInitialize() and then adds the content fragment, but only on a fresh start.
 */
package melnevex.lib.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import melnevex.lib.analytic.BaseAnalyticsFragment;

/**
 * A full-screen dialog with a header (title, subtitle, one action button) above a content
 * fragment the subclass supplies (createContentFragment / getContentFragment).
 */
public abstract class BaseContentDialog extends BaseAnalyticsFragment {
    private int backgroundColorRes;
    /**
     * Defaults to true, so the no-argument constructor gives a full-screen dialog with no
     * background colour.
     */
    private boolean fullScreen = true;
    private String analyticName;
    private CharSequence title;
    /**
     * Null means no colour was set, and initHeader() then leaves the header's background alone.
     */
    private Integer headerColor;
    private boolean headerVisible = true;
    private boolean actionButtonVisible;
    private View.OnClickListener actionButtonClickListener;

    private LinearLayout header;
    private TextView titleView;
    private TextView subtitleView;
    private ImageButton actionButton;
    /**
     * Generated anew in each onCreateView; the content fragment is placed into the frame with this
     * id.
     */
    private int containerId;

    public BaseContentDialog() {
    }

    /**
     * @param backgroundColorRes the dialog's background colour resource
     * @param fullScreen         whether the dialog fills the screen
     */
    public BaseContentDialog(int backgroundColorRes, boolean fullScreen) {
        this.backgroundColorRes = backgroundColorRes;
        this.fullScreen = fullScreen;
    }

    /**
     * The fragment shown under the header; built once when the view is made.
     */
    protected BaseAnalyticsFragment createContentFragment() {
        return null;
    }

    /**
     * Calls createContentFragment() afresh on every call; onViewCreated calls it only when there
     * is no saved state.
     */
    protected BaseAnalyticsFragment getContentFragment() {
        return createContentFragment();
    }

    /**
     * Called when the view is ready, before the content fragment is added.
     */
    protected void onInitialize() {
    }

    protected void setupAnalytics() {
    }

    /**
     * Shown under the title; none by default.
     */
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        // Null until setAnalyticName() is called.
        return analyticName;
    }

    public void setAnalyticName(String analyticName) {
        this.analyticName = analyticName;
    }

    public String getAnalyticName() {
        return analyticName;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setToolbarColor(int color) {
        this.headerColor = color;
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionButtonVisible(boolean visible) {
        this.actionButtonVisible = visible;
        if (actionButton != null) {
            actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionButtonClickListener(View.OnClickListener listener) {
        this.actionButtonClickListener = listener;
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    /**
     * Applies the header settings made so far (for subclasses that set them before the view).
     */
    protected void initHeader() {
        // Re-running the setters with their own fields changes no state; it only pushes the values
        // to the views when they exist.
        setTitle(title);
        if (headerColor != null) {
            setToolbarColor(headerColor);
        }
        setHeaderVisible(headerVisible);
        setActionButtonVisible(actionButtonVisible);
        setActionButtonClickListener(actionButtonClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
        setupAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 0 means no colour resource, so the root keeps no background.
        if (backgroundColorRes != 0) {
            root.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), backgroundColorRes));
        }

        header = new LinearLayout(inflater.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, inflater.getContext().getResources().getDisplayMetrics());
        header.setPadding(padding, padding, padding, padding);

        LinearLayout titles = new LinearLayout(inflater.getContext());
        titles.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        subtitleView = new TextView(inflater.getContext());
        subtitleView.setTextColor(Color.WHITE);
        titles.addView(titleView);
        titles.addView(subtitleView);
        // Width 0 with weight 1 lets the titles take all the width the action button leaves.
        header.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionButton = new ImageButton(inflater.getContext());
        actionButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        header.addView(actionButton);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(inflater.getContext());
        containerId = View.generateViewId();
        content.setId(containerId);
        // Height 0 with weight 1 makes the content frame fill the height below the header.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Read once here, so a later change in getSubtitle() shows only when the view is rebuilt;
        // a null or empty subtitle hides its line.
        String subtitle = getSubtitle();
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        // Runs last, after every header view exists, so all the stored settings reach the views.
        initHeader();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInitialize() runs on every view creation, restored or not.
        onInitialize();
        // The content is added only on a fresh start; after a restore, the child fragment manager
        // holds the fragments it saved.
        if (savedInstanceState == null) {
            BaseAnalyticsFragment content = getContentFragment();
            if (content != null) {
                getChildFragmentManager().beginTransaction().replace(containerId, content).commit();
            }
        }
    }
}
