/*
 * A bottom navigation item that also carries the NavTab it stands for, so BottomBarManager can
 * find a tab by destination rather than by position. The setters return the same tab so that a tab
 * can be built in one chained expression.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.BadgeItem;

public class BottomBarTab extends BottomNavigationItem {
    protected BottomBarManager.NavTab navTab;

    public BottomBarTab(@DrawableRes int iconResId, @NonNull String title) {
        super(iconResId, title);
    }

    public BottomBarTab(Drawable icon, @NonNull String title) {
        super(icon, title);
    }

    public BottomBarTab(Drawable icon, @StringRes int titleResId) {
        super(icon, titleResId);
    }

    public BottomBarTab(@DrawableRes int iconResId, @StringRes int titleResId) {
        super(iconResId, titleResId);
    }

    public BottomBarTab setNavTab(BottomBarManager.NavTab navTab) {
        this.navTab = navTab;
        return this;
    }

    /**
     * Sets the icon shown while the tab is not selected; the icon given to the constructor is the
     * one BottomBarManager uses for the selected state.
     */
    public BottomBarTab setIconRes(@DrawableRes int res) {
        super.setInactiveIconResource(res);
        return this;
    }

    public BottomBarManager.NavTab getNavTab() {
        return navTab;
    }

    /**
     * Both overrides only call the parent implementation and add no behavior.
     */
    @Override
    public BadgeItem getTextBadgeItem() {
        return super.getTextBadgeItem();
    }

    @Override
    public String getTitle(Context context) {
        return super.getTitle(context);
    }
}
