/*
 * Builds a screen in code with two horizontal menu rows above a three-column grid, and drives it
 * through a TopchartPresenter created in onViewCreated. Picking a category asks the presenter for
 * that menu's info, and picking a payment menu asks it for that menu's widgets. The presenter
 * answers through the View2 methods, which fill the rows and the grid. The content type and the
 * menu id live in the fragment arguments. setTabIndex therefore takes effect only when a presenter
 * is next created, while setArgument creates a new one at once. One progress bar covers all three
 * kinds of load by counting the show and hide calls.
 */
package melnevex.libv3.ui.v4.topchart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.v4.IssueAdapter;
import melnevex.libv3.ui.v4.topchart.item.MenuItem2;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * Top chart screen (the Top chart tab, and the course charts of the courses tab): categories, the
 * payment menus of the chosen category, and the chart of the chosen menu, all as the shop serves
 * them through TopchartPresenter. A cover opens the item's detail.
 */
public class TopChartFragment extends Fragment implements TopchartContract.View2, IssueAdapter.WidgetListListener {

    private static final String ARG_CONTENT_TYPE = "ARG_CONTENT_TYPE";
    private static final String ARG_MENU_ID = "ARG_MENU_ID";
    private static final int SPAN_COUNT = 3;

    private TopchartPresenter presenter;
    private MenuAdapter categoryAdapter;
    private MenuAdapter paymentAdapter;
    private IssueAdapter widgetAdapter;
    private final List<ExtendedWidgetItem> widgets = new ArrayList<>();
    private ProgressBar progressBar;
    private ShopActionFactory.ActionHandler actionHandler;
    /**
     * Number of loads in progress; the bar shows while this is above zero.
     */
    private int loadingCount;

    /**
     * The framework calls this when it recreates the fragment; the state it needs is in the
     * arguments.
     */
    public TopChartFragment() {
    }

    /**
     * The Top chart tab of the shell. The chart opens items itself, so it needs nothing from the
     * tab listener.
     */
    public TopChartFragment(BuffetSetting navigationListener) {
    }

    public static TopChartFragment newInstance(ContentType contentType) {
        TopChartFragment fragment = new TopChartFragment();
        Bundle args = new Bundle();
        // contentType must not be null here.
        args.putInt(ARG_CONTENT_TYPE, contentType.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Which chart menu the screen lists: 0 top charts, 1 new releases.
     */
    public void setTabIndex(int index) {
        // The value is only stored. An existing presenter keeps its menu id until setArgument or
        // onViewCreated creates a new one.
        ensureArguments().putInt(ARG_MENU_ID, index);
    }

    /**
     * A deep link argument naming a content type (book, magazine, audio ...) shows that type's
     * charts; anything else leaves the screen as it is.
     */
    public void setArgument(String argument) {
        ContentType type = parseContentType(argument);
        // Unknown names and the type already shown are ignored, so the same argument arriving
        // twice doesn't reload the screen.
        if (type == null || type == getContentType()) {
            return;
        }
        ensureArguments().putInt(ARG_CONTENT_TYPE, type.getIntValue());
        // Before the view exists there is no presenter; onViewCreated will build one from the new
        // arguments.
        if (presenter != null) {
            presenter = createPresenter();
            presenter.loadMenu();
        }
    }

    static ContentType parseContentType(String argument) {
        if (TextUtils.isEmpty(argument)) {
            return null;
        }
        // Matches enum constant names after trimming, regardless of case, so " magazine " becomes
        // MAGAZINE. Locale.US keeps the upper-casing stable in locales such as Turkish, where the
        // letter i upper-cases differently.
        String name = argument.trim().toUpperCase(Locale.US);
        for (ContentType type : ContentType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    ContentType getContentType() {
        // Falls back to BOOK when the arguments or the key are missing.
        int value = getArguments() != null ? getArguments().getInt(ARG_CONTENT_TYPE, ContentType.BOOK.getIntValue()) : ContentType.BOOK.getIntValue();
        return ContentType.parseType(value);
    }

    private int getMenuId() {
        return getArguments() != null ? getArguments().getInt(ARG_MENU_ID, 0) : 0;
    }

    private TopchartPresenter createPresenter() {
        return new TopchartPresenter(this, getContentType(), new ShopService(), getMenuId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView categories = new RecyclerView(inflater.getContext());
        categories.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        categoryAdapter = new MenuAdapter() {
            @Override
            void onMenuSelected(MenuItem2 menu) {
                // The presenter is set in onViewCreated, right after this view is built, so taps
                // on the rows reach a presenter.
                presenter.loadMenuInfo(menu.getLinkUrl());
            }
        };
        categories.setAdapter(categoryAdapter);
        root.addView(categories);

        RecyclerView payments = new RecyclerView(inflater.getContext());
        payments.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        paymentAdapter = new MenuAdapter() {
            @Override
            void onMenuSelected(MenuItem2 menu) {
                presenter.loadWidgets(menu.getLinkUrl());
            }
        };
        payments.setAdapter(paymentAdapter);
        root.addView(payments);

        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        widgetAdapter = new IssueAdapter(getActivity());
        // Taps on grid items come back to onWidgetClick with their position in the grid.
        widgetAdapter.setWidgetListListener(this);
        grid.setAdapter(widgetAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the activity is available; clicks before this are ignored.
        actionHandler = ShopActionFactory.create(getActivity());
        presenter = createPresenter();
        // loadMenu is the first request. The presenter's answers arrive through the View2 methods
        // below.
        presenter.loadMenu();
    }

    @Override
    public void onWidgetClick(int position) {
        // Positions past the local list are ignored, for example a click between a data change and
        // the grid's refresh. No widget info is passed on with the item.
        if (actionHandler != null && position < widgets.size()) {
            ExtendedWidgetItem item = widgets.get(position);
            actionHandler.onWidgetItemClicked(item, item.getTitle(), null, position);
        }
    }

    private void updateProgress(int delta) {
        // Clamped at zero, so an extra hide can't push the count below zero and hide a later load.
        // For example, show menu, then show widgets, then hide menu leaves the count at 1 and the
        // bar visible.
        loadingCount = Math.max(0, loadingCount + delta);
        if (progressBar != null) {
            progressBar.setVisibility(loadingCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showMenuLoading() {
        updateProgress(1);
    }

    @Override
    public void hideMenuLoading() {
        updateProgress(-1);
    }

    @Override
    public void showMenus(List<MenuItem2> menus) {
        categoryAdapter.setMenus(menus);
    }

    @Override
    public void showPaymentMenuLoading() {
        updateProgress(1);
    }

    @Override
    public void hidePaymentMenuLoading() {
        updateProgress(-1);
    }

    @Override
    public void showPaymentMenus(List<MenuItem2> menus) {
        paymentAdapter.setMenus(menus);
    }

    @Override
    public void showWidgetLoading() {
        updateProgress(1);
    }

    @Override
    public void hideWidgetLoading() {
        updateProgress(-1);
    }

    @Override
    public void showWidgets(List<ExtendedWidgetItem> items) {
        // widgets is rebuilt before the adapter is updated, so click positions match the new grid.
        widgets.clear();
        widgets.addAll(items);
        widgetAdapter.setItems(widgets);
        widgetAdapter.refresh();
    }

    @Override
    public void appendWidgets(List<ExtendedWidgetItem> items) {
        // Items are appended to both the local list and the adapter, so click positions keep
        // matching the grid.
        widgets.addAll(items);
        widgetAdapter.addItems(items);
        widgetAdapter.refresh();
    }

    @Override
    public void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A row of menu titles; the chosen one is shown selected.
     */
    abstract static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MenuItem2> menus = new ArrayList<>();
        private int selected;

        void setMenus(List<MenuItem2> newMenus) {
            menus.clear();
            menus.addAll(newMenus);
            // A new menu list resets the highlight to its first entry but doesn't call
            // onMenuSelected, so loading that entry's data is left to the caller.
            selected = 0;
            notifyDataSetChanged();
        }

        abstract void onMenuSelected(MenuItem2 menu);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView title = (TextView) holder.itemView;
            title.setText(menus.get(position).getTitle());
            title.setSelected(position == selected);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, because the position from binding can be
                    // out of date after changes. NO_POSITION, which means the item is being
                    // removed, is ignored.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selected = current;
                    // Rebinds every row so that both the old and the new selection redraw, and
                    // only then reports the chosen menu.
                    notifyDataSetChanged();
                    onMenuSelected(menus.get(current));
                }
            });
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }
    }
}
