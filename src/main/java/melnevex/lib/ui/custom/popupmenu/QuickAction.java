/*
 * Renders ActionItems as text rows inside a PopupWindow dropped below an anchor view. show()
 * inflates the layout, builds the window and posts fill(), which clears the container and adds one
 * row per entry. A row click either refills the same container with that entry's sub-items, or
 * reports the choice and dismisses. The container and window fields exist only after show(), which
 * is why setActionItems refills only while a window is showing; each show() inflates a fresh
 * container and window.
 */
package melnevex.lib.ui.custom.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up list of ActionItems shown under an anchor view. The layout given to the constructor is
 * the container the rows (icon and title) are added to. Choosing an entry with sub-items shows
 * those in its place; choosing any other entry tells the listener (source, position in the list
 * shown, the entry's action id, the list shown) and closes the pop-up.
 */
public class QuickAction {
    /**
     * Any orientation other than HORIZONTAL lays a LinearLayout container out vertically.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId, List<ActionItem> actionItems);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final int layoutRes;
    private List<ActionItem> actionItems = new ArrayList<>();
    private boolean animated = true;
    private boolean cancelable = true;
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;
    private PopupWindow window;
    private ViewGroup container;

    public QuickAction(Context context, int orientation, int layoutRes) {
        this.context = context;
        this.orientation = orientation;
        this.layoutRes = layoutRes;
    }

    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Whether a touch outside (or Back) closes the pop-up; when false only a choice or dismiss() does.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public OnActionItemClickListener getOnActionItemClickListener() {
        return onActionItemClickListener;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.onActionItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public List<ActionItem> getActionItems() {
        return actionItems;
    }

    /**
     * The entries; on a pop-up already shown, its rows are refilled with them.
     */
    public void setActionItems(List<ActionItem> actionItems) {
        // Null becomes an empty list, so fill() and getActionItems() always get a list; the given
        // list itself is kept, so later changes to it appear on the next fill.
        this.actionItems = actionItems == null ? new ArrayList<ActionItem>() : actionItems;
        if (window != null && window.isShowing()) {
            fill(this.actionItems);
        }
    }

    public void show(View anchor) {
        // Inflated with no parent, so the layout's root is attached to nothing until the
        // PopupWindow takes it below.
        View root = LayoutInflater.from(context).inflate(layoutRes, null, false);
        if (root instanceof ViewGroup) {
            container = (ViewGroup) root;
        } else {
            // A single view that is not a group is wrapped in a LinearLayout so rows can still be
            // added; fill() later removes it along with the other children.
            container = new LinearLayout(context);
            container.addView(root);
            root = container;
        }
        // Orientation only applies to a LinearLayout; other groups keep their own arrangement.
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
        // filled once laid out: the caller may append entries to the list it handed over after show()
        container.post(new Runnable() {
            @Override
            public void run() {
                fill(actionItems);
            }
        });

        // The last argument makes the window focusable only when cancelable, which is what lets
        // Back close it.
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cancelable);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(cancelable);
        // -1 keeps the platform's default animation and 0 turns animation off.
        window.setAnimationStyle(animated ? -1 : 0);
        // Fires on every close, whether from a row choice, dismiss() or an outside touch.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Rebuilds all rows from scratch on each call, so items is the list whose positions the clicks
     * report; a padding of 12dp at density 2.0 becomes 24 pixels, truncated to int.
     */
    private void fill(final List<ActionItem> items) {
        container.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            final int pos = i;
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setTypeface(Typeface.DEFAULT, item.getStyle());
            // NO_COLOR leaves the TextView's default colour and background untouched.
            if (item.getTextColor() != ActionItem.NO_COLOR) {
                row.setTextColor(item.getTextColor());
            }
            if (item.getBackgroundColor() != ActionItem.NO_COLOR) {
                row.setBackgroundColor(item.getBackgroundColor());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-items replace the current rows without closing or notifying, and
                    // their clicks then report positions within the sub-list.
                    if (item.hasSubItems()) {
                        fill(item.getSubItems());
                        return;
                    }
                    if (onActionItemClickListener != null) {
                        onActionItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId(), items);
                    }
                    // Dismissed after the listener returns, so the listener still sees the window
                    // showing.
                    dismiss();
                }
            });
            container.addView(row);
        }
    }
}
