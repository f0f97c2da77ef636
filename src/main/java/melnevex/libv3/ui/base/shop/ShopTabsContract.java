package melnevex.libv3.ui.base.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.libv3.buffet.fragment.BuffetMainTabFragment;
import melnevex.libv3.shop.action.ItemViewListener;
import melnevex.libv3.ui.base.FragmentTabs;

/**
 * The store tab: hosts the à la carte store (ShopTabsV4Fragment) or the buffet store
 * (BuffetMainTabFragment), as the store mode says, and opens the requested shop tab in it. The
 * mode comes in the "MODE" argument or through setTabMode; CURRENT_MODE follows the toolbar's
 * à la carte / buffet switch.
 */
public class ShopTabsContract extends BaseAnalyticsFragment {

    /**
     * The content tabs of the store: the tab name is the sub-tab argument the routes pass, the
     * position the page of the store tab strip (magazine, book, newspaper, courses, audio, disney,
     * novel). CURRENT_TAB keeps the page shown.
     */
    public enum ShopTab {
        BOOK_TAB("book", 1),
        MAGAZINE_TAB("magazine", 0),
        NEWSPAPER_TAB("newspaper", 2),
        AUDIO_TAB("audio", 4),
        DISNEY_TAB("disney", 5),
        NOVEL_TAB("novel", 6),
        COURSES_ONLINE_TAB("courses", 3),
        CURRENT_TAB("", -1);

        private final String tabName;
        private final int position;

        ShopTab(String tabName, int position) {
            this.tabName = tabName;
            this.position = position;
        }

        public String getTabName() {
            return tabName;
        }

        public int getPosition() {
            return position;
        }
    }

    public enum StoreMode {
        CURRENT_MODE,
        ALACARTE_MODE,
        BUFFET_MODE
    }

    static final String ARG_TAB = "TAB";
    static final String ARG_MODE = "MODE";

    private BuffetSetting callback;
    private StoreMode shownMode;
    private ShopTab pendingTab;
    /** One id for the store's container, each time the view is made: the shown store goes back into it. */
    private static final int CONTAINER_ID = View.generateViewId();

    /** The callback is kept in the field; the tab and mode go into the arguments. */
    public static ShopTabsContract newInstance(BuffetSetting callback, ShopTab tab) {
        ShopTabsContract fragment = new ShopTabsContract();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TAB, tab);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "store";
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(CONTAINER_ID);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShopTab tab = ShopTab.CURRENT_TAB;
        StoreMode mode = StoreMode.CURRENT_MODE;
        if (getArguments() != null) {
            if (getArguments().getSerializable(ARG_TAB) != null) {
                tab = (ShopTab) getArguments().getSerializable(ARG_TAB);
            }
            if (getArguments().getSerializable(ARG_MODE) != null) {
                mode = (StoreMode) getArguments().getSerializable(ARG_MODE);
            }
        }
        if (pendingTab != null) {
            tab = pendingTab;
        }
        showStore(tab, mode);
    }

    /**
     * Shows the store of the given mode (replacing the other one) and selects the given tab in it;
     * CURRENT_TAB keeps the tab the store shows.
     */
    public void setTabMode(ShopTab tab, StoreMode mode) {
        if (getView() == null) {
            // Not laid out yet: onViewCreated shows it with the arguments' mode.
            pendingTab = tab;
            if (getArguments() != null) {
                getArguments().putSerializable(ARG_MODE, mode);
            }
            return;
        }
        showStore(tab, mode);
    }

    /** The mode a CURRENT_MODE request stands for: the position of the toolbar switch. */
    StoreMode resolve(StoreMode mode) {
        if (mode != null && mode != StoreMode.CURRENT_MODE) {
            return mode;
        }
        if (getActivity() instanceof FragmentTabs && ((FragmentTabs) getActivity()).getSwitchState() != 0) {
            return StoreMode.BUFFET_MODE;
        }
        return StoreMode.ALACARTE_MODE;
    }

    public StoreMode getShownMode() {
        return shownMode;
    }

    private void showStore(ShopTab tab, StoreMode requested) {
        StoreMode mode = resolve(requested);
        pendingTab = null;
        Fragment store = getChildFragmentManager().findFragmentById(getView().getId());
        if (store == null || mode != shownMode) {
            ShopTab first = tab == null || tab == ShopTab.CURRENT_TAB ? ShopTab.MAGAZINE_TAB : tab;
            store = mode == StoreMode.BUFFET_MODE
                    ? BuffetMainTabFragment.newInstance(first)
                    : ShopTabsV4Fragment.newInstance(callback, first);
            getChildFragmentManager().beginTransaction()
                    .replace(getView().getId(), store)
                    .commitAllowingStateLoss();
            shownMode = mode;
        } else if (tab != null && tab != ShopTab.CURRENT_TAB && store instanceof ItemViewListener) {
            ((ItemViewListener) store).setItemListener(tab);
        }
    }
}
