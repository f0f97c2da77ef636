/*
 * Builds a vertical view in code: a coloured header row (a title that takes the spare width, an
 * info button and a close button) over a frame with the fixed id android.R.id.widget_frame. The
 * fragment from getAnalytics() is added to that frame as a child, unless it is this dialog or the
 * frame already holds a fragment, and it also supplies the tracker. The setters only store header
 * settings, which onCreateView reads, so they must be set before the view is made. reloadData()
 * runs on every onStart.
 */
package melnevex.lib.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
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
import melnevex.lib.analytic.Tracker;

/**
 * A dialog with a coloured header: a title, an optional info button and a close button, over the
 * fragment getAnalytics() names (its body, whose analytics it uses); reloadData() runs each time
 * it starts.
 */
public abstract class HeaderDialogFragment extends BaseAnalyticsFragment {
    private int headerColorRes;
    private boolean fullScreen = true;
    private String headerTitle;
    /**
     * Null keeps the title white.
     */
    private Integer headerTextColor;
    private boolean closeButtonVisible = true;
    private View.OnClickListener infoButtonClickListener;
    /**
     * Starts true, but the info button still shows only once a click listener is set.
     */
    private boolean infoButtonVisible = true;

    public HeaderDialogFragment() {
    }

    public HeaderDialogFragment(int headerColorRes, boolean fullScreen) {
        this.headerColorRes = headerColorRes;
        this.fullScreen = fullScreen;
    }

    /**
     * The fragment whose tracker this dialog reports through; null uses its own.
     */
    protected abstract BaseAnalyticsFragment getAnalytics();

    /**
     * Loads what the dialog shows; called each time it starts.
     */
    protected abstract void reloadData();

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setHeaderTextColor(int color) {
        this.headerTextColor = color;
    }

    public void setCloseButtonVisible(boolean visible) {
        this.closeButtonVisible = visible;
    }

    /**
     * Setting a listener shows the button again, even after hideInfoButton().
     */
    public void setInfoButtonClickListener(View.OnClickListener listener) {
        this.infoButtonClickListener = listener;
        this.infoButtonVisible = true;
    }

    public void hideInfoButton() {
        this.infoButtonVisible = false;
    }

    @Override
    public Tracker getTracker() {
        // The analytics != this check stops the call from coming back into this override forever
        // when getAnalytics() returns the dialog itself; null or this falls back to the inherited
        // tracker.
        BaseAnalyticsFragment analytics = getAnalytics();
        return analytics != null && analytics != this ? analytics.getTracker() : super.getTracker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 12dp in pixels, truncated to int; at density 3.0 that is 36.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, inflater.getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        // 0 means no colour resource, so the header has no background.
        if (headerColorRes != 0) {
            header.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), headerColorRes));
        }

        TextView title = new TextView(inflater.getContext());
        title.setText(headerTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(headerTextColor != null ? headerTextColor : Color.WHITE);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));

        ImageButton infoButton = new ImageButton(inflater.getContext());
        infoButton.setImageResource(android.R.drawable.ic_dialog_info);
        infoButton.setBackgroundColor(Color.TRANSPARENT);
        infoButton.setOnClickListener(infoButtonClickListener);
        // Hidden when hideInfoButton() was called or no listener was set.
        infoButton.setVisibility(infoButtonVisible && infoButtonClickListener != null ? View.VISIBLE : View.GONE);
        header.addView(infoButton);

        ImageButton closeButton = new ImageButton(inflater.getContext());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        // Closes the whole dialog through the inherited dismiss().
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setVisibility(closeButtonVisible ? View.VISIBLE : View.GONE);
        header.addView(closeButton);

        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the body: the fragment the dialog was made with (getAnalytics), under the header
        FrameLayout body = new FrameLayout(inflater.getContext());
        // A fixed id rather than a generated one, so a body restored by the child fragment manager
        // finds the same frame.
        body.setId(android.R.id.widget_frame);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseAnalyticsFragment body = getAnalytics();
        // A fragment cannot be its own child, hence the this check; a frame that already holds a
        // fragment, as after a restore, is left alone so the body is not replaced.
        if (body != null && body != this && getChildFragmentManager().findFragmentById(android.R.id.widget_frame) == null) {
            getChildFragmentManager().beginTransaction().replace(android.R.id.widget_frame, body).commit();
        }
    }

    @Override
    public void onStart() {
        // Placed after super.onStart(), so reloadData() runs each time the dialog starts again,
        // not just once.
        super.onStart();
        reloadData();
    }
}
