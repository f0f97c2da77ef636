/*
 * A LinearLayout that shows category WidgetInfo entries in a GridView with pull-to-refresh and a
 * loading spinner. The adapter reads a list owned by this view, and setInfo replaces its contents.
 * Tapping an entry with a non-empty sub-widget list reports a sub-category to ItemSelectListener;
 * any other entry reports an item. The follow button asks for login, calls onFollow or onUnfollow,
 * and shows progress until the caller reports back through setButtonFollow.
 */
package melnevex.libv3.ui.categories;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.app.AppConstants;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.ItemSelectListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.categories.book.CategoriesBookItemView;

public class CategoriesBook extends LinearLayout {

    private GridView gridView;
    /**
     * Same list instance for the view's whole life; the adapter's count and rows read it directly.
     */
    private List<WidgetInfo> items;
    private ArrayAdapter<WidgetInfo> adapter;
    private ItemSelectListener itemSelectListener;
    /**
     * Passed to every item view and to the follow callbacks.
     */
    private int type;

    private ProgressBar progressBar;

    private PullRefreshListener refreshListener;
    private PullRefreshHelper refreshHelper;

    private Context context;

    /**
     * items is created before initGridView because the adapter reads it. The layout is inflated
     * into this view before any findViewById call.
     */
    public CategoriesBook(Context context) {
        super(context);

        items = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        inflater.inflate(AppResources.LayoutIds.categories_book, this, true);
        initGridView();
        initRefreshHelper();

        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.progress_bar);
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener){
        this.itemSelectListener = itemSelectListener;
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the grid's layout space while the spinner shows.
        gridView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        gridView.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running refresh indicator when the view leaves the window.
        setRefreshFinishOff();
    }

    public void setRefreshListener(PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Forwards pulls to refreshListener, so setRefreshListener must be called before the user can
     * pull.
     */
    private PullRefreshListener internalRefreshListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            refreshListener.onRefresh();
        }
    };

    private void initRefreshHelper() {
        SwipeRefreshLayout refreshView = (SwipeRefreshLayout) findViewById(AppResources.ViewIds.swipe_refresh);
        refreshHelper = new PullRefreshHelper(getContext(), refreshView, internalRefreshListener);
    }

    /**
     * Both finish methods stop refreshing and do nothing before the helper exists.
     */
    public void setRefreshFinish() {
        if (refreshHelper != null) {
            refreshHelper.stopRefreshing();
        }
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null) {
            refreshHelper.stopRefreshing();
        }
    }

    public void setPullRefreshing(boolean flag) {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(flag);
        }
    }

    private void initGridView() {
        gridView = (GridView) findViewById(AppResources.ViewIds.grid_view);
        // Resource id 0 is passed because getView builds its own CategoriesBookItemView rows; the
        // count comes from items.
        adapter = new ArrayAdapter<WidgetInfo>(getContext(), 0) {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = new CategoriesBookItemView(getContext());
                }
                final CategoriesBookItemView itemView = (CategoriesBookItemView) convertView;
                itemView.setInfo(items.get(position));
                itemView.setType(type);

                // With audio enabled, shading repeats every 4 positions: 0 and 1 are light, 2 and
                // 3 are darker, so position 6 gives 6 % 4 = 2 and the darker colour. Otherwise
                // shading alternates on each position.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    if(AppConstants.isAudioEnabled) {
                        switch (position % 4) {
                            case 0:
                                convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                                break;
                            case 1:
                                convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                                break;
                            default:
                                convertView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                                break;
                        }
                    }else{
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                        }
                    }

                }
                // A null sub-widget list throws here, and the catch hides the show-more icon.
                try {
                    if (items.get(position).getSubListSubwidgets().size() != 0) {
                        itemView.setVISIBLEImgshowmore();
                    } else {
                        itemView.setINVISIBLEImgshowmore();
                    }
                } catch (Exception ex) {
                    itemView.setINVISIBLEImgshowmore();
                }

                // Set on each bind so the captured position and item view match the row being
                // shown.
                convertView.findViewById(AppResources.ViewIds.follow_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                            Toast.makeText(getContext(), "Please login first.", Toast.LENGTH_SHORT).show();
                            FragmentTabListener.getInstance().getLoginHandler().showLogin(false);
                            return;
                        }
                        // Taps are ignored while the follow progress is showing, so one tap gives
                        // one callback.
                        if (itemView.getProgressState() == CategoriesBookItemView.PROGRESS_SHOWN) {
                            return;
                        }
                        dispatchFollow(items.get(position), position);
                        itemView.setVisibleProgressFollow();
                    }
                });

                return itemView;
            }
        };

        gridView.setAdapter(adapter);
        FragmentTabs.getMainInstance().attachScrollView(gridView, null);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A null or empty sub-widget list is reported as an item. Any exception, such as
                // having no listener set, is logged.
                try {
                    if (items.get(position).getSubListSubwidgets() != null) {
                        if (items.get(position).getSubListSubwidgets().size() != 0) {
                            itemSelectListener.onSubCategorySelected(items.get(position));
                        } else {
                            itemSelectListener.onItemSelected(items.get(position));
                        }
                    } else {
                        itemSelectListener.onItemSelected(items.get(position));
                    }
                } catch (Exception ex) {
                    Log.e("CategoriesBook", "Item tap could not be handled", ex);
                }
            }
        });
    }

    /**
     * Copies the given entries into the owned list. If the list already held entries, the adapter
     * is told the data changed; if it was empty, the old data is invalidated.
     */
    public void setInfo(List<WidgetInfo> items) {
        boolean isAdded = false;
        if (this.items.size() != 0) {
            isAdded = true;
        } else {
            isAdded = false;
        }
        this.items.clear();
        this.items.addAll(items);

        if (isAdded) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Rebuilds the adapter and its listeners so new rows get the new type; the items are kept.
     */
    public void setType(int type) {
        this.type = type;
        initGridView();
    }

    /**
     * Chooses the callback from the entry's current follow flag.
     */
    private void dispatchFollow(WidgetInfo info, int index) {
        if (info.getIsFollow()) {
            itemSelectListener.onUnfollow(type, info, index);
        } else {
            itemSelectListener.onFollow(type, info, index);
        }
    }

    /**
     * Updates the flag, then removes and reinserts the same object at the same index, so the list
     * order is unchanged. index must be within the list.
     */
    public void setButtonFollow(int index, boolean follow) {
        items.get(index).setIsFollow(follow);
        WidgetInfo tmpWidgetInfo = new WidgetInfo();
        tmpWidgetInfo = items.get(index);
        items.remove(index);
        items.add(index, tmpWidgetInfo);

        adapter.notifyDataSetChanged();

    }

    public void refreshGrid() {
        adapter.notifyDataSetChanged();
    }
}
