/*
 * Builds a menu sheet from the entries in MenuRegistry and shows it in a BottomSheetLayout. The
 * constructor runs setupMenu(), which turns each registry entry into a MenuItemData, gives the
 * active icon to the entry whose title matches the current title, and fills the sheet's menu with
 * one item per entry. Picking an item dismisses the sheet and, a second later, passes the item's
 * title to the TitleHolder. refresh() runs the same setup again.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.MenuRegistry;
import melnevex.libv3.ui.custom.menusheet.BottomSheetLayout;
import melnevex.libv3.ui.custom.menusheet.MenuSheetView;

public class BottomSheetMenuManager {
    private Context context;
    private TitleHolder listener;
    private MenuSheetView menuSheet;
    private BottomSheetLayout bottomSheet;
    /**
     * Filled only while empty, so later refreshes keep the same entries and the icons chosen on
     * the first run.
     */
    private ArrayList<MenuItemData> items;
    private String title;

    public BottomSheetMenuManager(Context context, BottomSheetLayout bottomSheet, TitleHolder listener) {
        this.context = context;
        this.listener = listener;
        this.bottomSheet = bottomSheet;

        setupMenu();
    }

    private void setupMenu() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Without a TitleHolder the title comes from the first entry, taken from the registry on
        // the first run and from items after that; the registry then needs at least one entry or
        // get(0) throws.
        if (listener != null) {
            title = listener.getTitle();
        } else title = context.getString(items.isEmpty()
                ? ((MenuRegistry.Entry) MenuRegistry.getInstance().getItems().get(0)).getTitleRes()
                : items.get(0).getTitleRes());

        if (items.isEmpty()) {
            for (int i = 0; i < MenuRegistry.getInstance().getItems().size(); i++) {
                MenuItemData itemData = new MenuItemData();
                itemData.setTitleRes(((MenuRegistry.Entry) MenuRegistry.getInstance().getItems().get(i)).getTitleRes());
                itemData.setId(((MenuRegistry.Entry) MenuRegistry.getInstance().getItems().get(i)).getId());
                // Titles are compared as resolved strings ignoring case, so e.g. a holder title of
                // "store" matches an entry titled "Store" and that entry gets the active icon.
                if (context.getString(itemData.getTitleRes()).equalsIgnoreCase(title)) {
                    itemData.setIcon2(((MenuRegistry.Entry) MenuRegistry.getInstance().getItems().get(i)).getActiveIcon());
                } else {
                    itemData.setIcon2(((MenuRegistry.Entry) MenuRegistry.getInstance().getItems().get(i)).getInactiveIcon());
                }
                items.add(itemData);
            }
        }

        // Without a sheet layout only the item list is prepared; menuSheet stays null and
        // showSheet() returns without showing anything.
        if (bottomSheet == null) return;

        bottomSheet.setPeekOnDismiss(true);
        menuSheet = new MenuSheetView(context, context.getString(AppResources.StringIds.tab_store), new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                if (bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }
                // The title is handed over 1000 ms later on the current thread's Looper, after the
                // dismiss has started; with no listener nothing happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Appending an empty string turns the CharSequence title into a
                            // String.
                            listener.setTitle(menuItem.getTitle() + "");
                        }
                    }
                }, 1000);
                return true;
            }
        }).setDrawableRes(AppResources.ImageRes.menu_sheet_drawable);

        Menu menu = menuSheet.getMenu();
        // Clears any items the menu already holds before adding one per entry.
        if (menu.size() > 0) {
            menu.clear();
        }
        for (int i = 0; i < items.size(); i++) {
            MenuItemData itemData = items.get(i);
            // The list position serves as both the item id and the key for findItem, so ids run
            // from 0 to size minus one in list order.
            menu.add(Menu.NONE, i, Menu.NONE, context.getString(itemData.getTitleRes()));
            menu.findItem(i).setIcon(itemData.getIcon());

        }

        menuSheet.updateMenu();
    }

    public boolean isSheetShown() {
        if (bottomSheet == null) return false;
        return bottomSheet.isSheetShowing();
    }

    public void showSheet() {
        if (bottomSheet == null) return;

        if (menuSheet == null) {
            return;
        }
        bottomSheet.showWithSheetView(menuSheet);
    }

    public void dismissSheet() {
        if (bottomSheet == null) return;

        bottomSheet.dismissSheet();
    }

    public void refresh() {
        setupMenu();
    }

    /**
     * Supplies the current title that decides which entry gets the active icon, and receives the
     * title of the item picked.
     */
    public interface TitleHolder {
        String getTitle();

        void setTitle(String title);
    }

    /**
     * Holds the title string resource, icon resource and registry id of one entry; setIcon2() and
     * getIcon() write and read the same iconRes field.
     */
    public class MenuItemData {
        private int titleRes;
        private int iconRes;
        private int id;

        public MenuItemData() {

        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setIcon2(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIcon() {
            return this.iconRes;
        }

        public int getTitleRes() {
            return this.titleRes;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }
}
