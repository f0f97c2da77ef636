package melnevex.lib.ui.custom.popupmenu;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a QuickAction menu: its action id (what the listener is told), its title (also the
 * name menus compare with ActionKeys), an icon, optional colours and text style, and the entries
 * shown in its place when it opens a sub-menu.
 */
public class ActionItem {
    /** No colour set: the row keeps the default. */
    static final int NO_COLOR = 0;

    private final int actionId;
    private String title;
    private Drawable icon;
    private int textColor = NO_COLOR;
    private int backgroundColor = NO_COLOR;
    private int style;
    private List<ActionItem> subItems = new ArrayList<>();

    public ActionItem(int actionId) {
        this(actionId, null, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title: the name a listener compares with ActionKeys.
     */
    public String getName() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    int getStyle() {
        return style;
    }

    /**
     * The title's text style (android.graphics.Typeface.NORMAL 0, BOLD 1 ...).
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public List<ActionItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<ActionItem> subItems) {
        this.subItems = subItems == null ? new ArrayList<ActionItem>() : subItems;
    }

    public boolean hasSubItems() {
        return !subItems.isEmpty();
    }
}
