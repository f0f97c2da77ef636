/*
 * Shows shop promotions in a staggered grid, filtered by a category spinner. onStart fetches the
 * category widgets, which fill the spinner; the spinner reports its initial selection, and that
 * loads the first 40 promotions for the selected widget id. Scrolling near the end requests
 * further pages, using the current item count as the offset. Cached and network replies are sorted
 * by order id and appended to the single promotions list that the adapter reads. The flags
 * loading, refreshing and firstLoad coordinate paging, pull-to-refresh and the first load, and
 * network replies and errors are dropped when the selected widget id has changed since the
 * request.
 */
package melnevex.libv3.ui.promotion;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.service.shop.GetPromotionRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.promotion.adapter.PromotionAdapter;
import melnevex.libv3.utilities.ContentNavigator;

import org.jetbrains.annotations.NotNull;

public class PromotionFragment extends BaseAnalyticsFragment
    implements android.widget.AdapterView.OnItemClickListener, PromotionClickListener {
  private static final String TAG = "StaggeredGridActivityFragment";
  private MessageDialogHelper loadingDialog;
  protected ProgressBar progressBar;
  private RecyclerView recyclerView;
  private PullRefreshHelper refreshHelper;
  /**
   * True while a next-page request may be outstanding; while it is true, the scroll listener
   * requests no more pages.
   */
  private boolean loading;
  /**
   * Set by pull-to-refresh and cleared once a first-page reply or error has ended the refresh
   * spinner.
   */
  private boolean refreshing;
  // Spinner
  private AppCompatSpinner categorySpinner;
  private List<WidgetInfo> widgets = new ArrayList<WidgetInfo>();
  /**
   * The currently selected category; each request captures it and compares it when the reply comes
   * back.
   */
  private String widgetId = "";
  // Adapter
  private List<GetPromotionInfo> promotions = new ArrayList<>();
  private PromotionAdapter adapter;

  // Other
  private View rootView;
  private TextView emptyText;
  /**
   * Stays true until a first-page reply (cached or network) has been handled. It gates paging, and
   * it makes onStart fetch widgets.
   */
  private boolean firstLoad = true;

  /**
   * Kept as a field so that setupRefreshHelper always passes the same listener.
   */
  private PullRefreshListener refreshListener = new PullRefreshListener() {
    @Override public void onRefresh() {
      PromotionFragment.this.refresh();
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Crashlytics.setString("Current_Screen", "Promotion Tab");
    // A retained instance keeps rootView, adapter and promotions across configuration changes,
    // which is why onCreateView and onActivityCreated reuse them.
    setRetainInstance(true);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Reuses the retained view, so the list and its scroll state survive recreation.
    if (rootView == null) {
      rootView = inflater.inflate(AppResources.LayoutIds.promotionFragment, container, false);
      progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progressBar);
    }
    return rootView;
  }

  @Override public void update(Observable observable, Object data) {
  }

  protected void reloadContent() {
    // do nothing
  }

  /**
   * Used as the analytics screen name in trackPromotionScreen.
   */
  @Override protected String getScreenName() {
    return "shop";
  }

  protected void showLoading() {
    showProgress(progressBar);
  }

  /**
   * Null-tolerant, so calls made before the view is inflated do nothing.
   */
  private void showProgress(ProgressBar bar) {
    if (bar != null) {
      bar.setVisibility(View.VISIBLE);
    }
  }

  private void hideProgress(ProgressBar bar) {
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Grid View
    recyclerView = (RecyclerView) getView().findViewById(AppResources.ViewIds.promotionRecycler);
    // Turning off change animations stops items from cross-fading on each notifyDataSetChanged.
    if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    // set empty text
    emptyText = (TextView) getView().findViewById(AppResources.ViewIds.emptyText);
    emptyText.setVisibility(View.GONE);
    // The adapter is created only once and holds the promotions list; later calls only reattach it
    // to the new RecyclerView.
    if (adapter == null) {
      adapter = new PromotionAdapter(this.promotions, getActivity());
      adapter.setListener(this);
    }
    recyclerView.setAdapter(adapter);

    final StaggeredGridLayoutManager staggeredGridLayoutManager =
        new StaggeredGridLayoutManager(
            getResources().getInteger(AppResources.IntegerResources.gridColumnCount),
            StaggeredGridLayoutManager.VERTICAL);
    // grid layout manager
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    // onActivityCreated can run again on the retained fragment, so the earlier listener is removed
    // to avoid duplicate page requests.
    recyclerView.clearOnScrollListeners();
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int visibleItemCount = staggeredGridLayoutManager.getChildCount();
        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        final int totalItemCount = staggeredGridLayoutManager.getItemCount();

        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);

        // Paging waits until a first-page response has arrived. loading goes back to false when a
        // page returns items or fails, on refresh, or when another category is picked, so an empty
        // page stops further paging.
        if (!firstLoad) {
          if (!PromotionFragment.this.loading) {
            // lastPositions[0] is the last visible position in the first span. For example, with
            // 40 items, 6 children on screen and a last position of 35, 35 + 6 = 41 >= 40, so the
            // next page is requested at offset 40.
            if (lastPositions[0] + visibleItemCount >= totalItemCount) {
              // load MORE
              PromotionFragment.this.loading = true;
              // The offset equals the current item count, and the limit matches the 40 used for
              // the first page.
              loadPromotionPage(totalItemCount, 40);
            }
          } else {
            progressBar.setVisibility(View.GONE);
          }
        }
      }
    });
    setupRefreshHelper(refreshListener);
  }

  @Override public void onStart() {
    super.onStart();
    showLoading();
    trackPromotionScreen();
    // Set while the tab is started and cleared again in onStop.
    FragmentTabs.setMaintenanceMode(true);
    // After the first load, returning to the tab keeps the existing list and only hides the
    // progress bar shown above.
    if (firstLoad) {
      loadWidgets();
    } else {
      hideProgress(progressBar);
    }
  }

  @Override public void onStop() {
    FragmentTabs.setMaintenanceMode(false);
    this.stopRefresh();
    super.onStop();
  }

  private void setupRefreshHelper(PullRefreshListener refreshListener) {

    SwipeRefreshLayout swipeRefreshLayout = ((SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipeRefreshLayout));

    this.refreshHelper = new PullRefreshHelper(getActivity(), swipeRefreshLayout, refreshListener);
    // Refresh stays off until widgets arrive, because refresh() needs a widgetId to load.
    this.refreshHelper.getSwipeRefreshLayout().setEnabled(false);
  }

  private void stopRefresh() {
    if (this.refreshHelper != null) {
      this.refreshHelper.stopRefreshing();
    }
  }

  private void loadWidgets() {
    NewObService.Companion.getInstance().getObShopAPI()
        .requestGetWidgetByID("0.promotions", new RequestListener() {
          // The cached body and the network body go through the same steps, so whichever arrives
          // later sets the spinner and widgetId again.
          @Override public void onCachingBody(Object body) {
            WidgetRequestResult result = (WidgetRequestResult) body;
            this.applyCachedWidgets(result);
          }

          @Override public void onComplete(Object body) {
            WidgetRequestResult widgetRequestResult = (WidgetRequestResult) body;
            this.applyWidgets(widgetRequestResult);
          }

          private void applyCachedWidgets(WidgetRequestResult result) {
            widgets = result.getResult().getSubListSubwidgets();
            categorySpinner = (AppCompatSpinner) rootView.findViewById(AppResources.ViewIds.categorySpinner);
            // Defaults to the first category. This assumes at least one subwidget, since get(0) on
            // an empty list throws IndexOutOfBoundsException.
            widgetId = widgets.get(0).getId();
            populateSpinner(result.getResult().getSubListSubwidgets());
            refreshHelper.getSwipeRefreshLayout().setEnabled(true);
          }

          private void applyWidgets(WidgetRequestResult result) {
            widgets = result.getResult().getSubListSubwidgets();
            categorySpinner = (AppCompatSpinner) rootView.findViewById(AppResources.ViewIds.categorySpinner);
            widgetId = widgets.get(0).getId();
            populateSpinner(result.getResult().getSubListSubwidgets());
            refreshHelper.getSwipeRefreshLayout().setEnabled(true);
          }

          // On failure the spinner stays unfilled and pull-to-refresh stays disabled.
          @Override public void onError(@NotNull ErrorInfo error) {
            Toast.makeText(getActivity(), "Cannot get function from server", Toast.LENGTH_SHORT)
                .show();
          }

          @Override public void onTokenExpired(@NotNull String message) {

          }
        });
  }

  private void populateSpinner(final List<WidgetInfo> widgetList) {
    List<String> widgetsTitleList = new ArrayList<>();
    // Titles keep the order of widgetList, so a spinner position indexes the matching widget
    // directly.
    for (WidgetInfo widget : widgetList) {
      widgetsTitleList.add(widget.getTitle());
    }
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_spinner_item, widgetsTitleList);
    dataAdapter.setDropDownViewResource(AppResources.LayoutIds.spinnerDropdownItem);
    categorySpinner.setAdapter(dataAdapter);
    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position,
          long id) {
        showLoading();
        // Switching category resets paging and empties the grid before the new category's first
        // page is requested.
        widgetId = widgetList.get(position).getId();
        loading = false;
        promotions.clear();
        adapter.notifyDataSetChanged();
        loadPromotions();
      }

      @Override public void onNothingSelected(AdapterView<?> adapterView) {
        return;
      }
    });
  }

  private void loadPromotions() {
    // During pull-to-refresh the swipe indicator shows progress, so the progress bar stays hidden.
    if (!this.refreshing) {
      showLoading();
    }
    // Captured so that network replies can be ignored if the user has switched category in the
    // meantime.
    final String requestWidgetId = widgetId;
    NewObService.Companion.getInstance()
        .getObShopAPI()
        .requestGetPromotionInfo(widgetId, 0, 40, new RequestListener() {
          @Override public void onCachingBody(Object body) {
            GetPromotionRequestResult promotionCacheResult = (GetPromotionRequestResult) body;
            this.applyCachedPromotions(promotionCacheResult);
          }

          @Override public void onComplete(Object body) {
            GetPromotionRequestResult promotionRequestResult = (GetPromotionRequestResult) body;
            this.applyPromotions(promotionRequestResult);
          }

          private void applyCachedPromotions(GetPromotionRequestResult result) {
            // A cached first page is enough to end firstLoad, which enables paging before the
            // network reply arrives.
            firstLoad = false;
            // Check valid result or not
            if (!isValidResult(result)) return;

            hideProgress(progressBar);
            // Check no content
            if (result.getResult().size() == 0) {
              emptyText.setVisibility(View.VISIBLE);
              return;
            } else {
              emptyText.setVisibility(View.GONE);
            }

            sortPromotions(result);

            // When refreshing, the reply replaces the list instead of extending it, and then stops
            // the swipe indicator.
            if (refreshing) {
              promotions.clear();
              appendPromotions(result.getResult());
              refreshing = false;
              finishRefresh();
            } else {
              hideProgress(progressBar);
              appendPromotions(result.getResult());
            }
          }

          private void applyPromotions(GetPromotionRequestResult result) {
            // Drops the reply if the selected category changed after the request was sent.
            if (!requestWidgetId.equals(widgetId)) return;
            firstLoad = false;

            // Check valid result or not
            if (!isValidResult(result)) return;

            hideProgress(progressBar);
            // Check no content
            if (result.getResult().size() == 0) {
              emptyText.setVisibility(View.VISIBLE);
              // An empty reply still has to end a pending refresh, or the swipe indicator would
              // keep spinning.
              if (refreshing) {
                refreshing = false;
                finishRefresh();
              }
              return;
            } else {
              emptyText.setVisibility(View.GONE);
            }

            sortPromotions(result);

            if (refreshing) {
              promotions.clear();
              appendPromotions(result.getResult());
              refreshing = false;
              finishRefresh();
            } else {
              hideProgress(progressBar);
              appendPromotions(result.getResult());
            }
          }

          @Override public void onError(@NotNull ErrorInfo error) {
            // Errors for a category that is no longer selected are ignored, so they do not
            // interrupt the current load.
            if (!requestWidgetId.equals(widgetId)) return;
            hideProgress(progressBar);
            refreshing = false;
            finishRefresh();
            Toast.makeText(getActivity(), "Cannot get promotions from server", Toast.LENGTH_SHORT)
                .show();
          }

          @Override public void onTokenExpired(@NotNull String message) {
          }
        });
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The column count comes from a resource that can differ by configuration, so a new layout
    // manager is built to pick it up.
    StaggeredGridLayoutManager staggeredGridLayoutManager =
        new StaggeredGridLayoutManager(getResources().getInteger(AppResources.IntegerResources.gridColumnCount),
            StaggeredGridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    adapter.notifyDataSetChanged();
  }

  /**
   * Sends one screen view to the app tracker, tagged with two custom dimensions.
   */
  private void trackPromotionScreen() {
    com.google.android.gms.analytics.Tracker tracker =
        ((AnalyticsApplication) getActivity().getApplication()).getTracker(
            AnalyticsApplication.TrackerId.APP_TRACKER);
    tracker.setScreenName(getScreenName());
    tracker.send(((com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder) new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
        .setCustomDimension(14, getActivity().getResources().getString(AppResources.StringIds.promotionTrackingLabel))
        .setCustomDimension(15, "promotion")).build());
  }

  /**
   * Sorts the page in place by ascending orderId; for example, orderIds 3, 1, 2 become 1, 2, 3.
   * Each page is sorted on its own before it is appended, so the full list is a series of sorted
   * pages.
   */
  private void sortPromotions(GetPromotionRequestResult result) {
    Collections.sort(result.getResult(), new Comparator() {
      @Override public int compare(Object lhs, Object rhs) {
        return compareByOrderId((GetPromotionInfo) lhs, (GetPromotionInfo) rhs);
      }

      private int compareByOrderId(GetPromotionInfo lhs, GetPromotionInfo rhs) {
        if (lhs.getOrderId() == rhs.getOrderId()) return 0;
        if (lhs.getOrderId() > rhs.getOrderId()) return 1;
        return -1;
      }
    });
  }

  /**
   * Appends to the shared list and redraws the whole grid.
   */
  private void appendPromotions(List<GetPromotionInfo> promotionList) {
    promotions.addAll(promotionList);
    adapter.notifyDataSetChanged();
  }

  /**
   * Resets paging and empties the grid. The next first-page reply then sees refreshing and
   * finishes the swipe gesture.
   */
  private void refresh() {
    this.refreshing = true;
    this.loading = false;

    if (this.promotions != null) {
      this.promotions.clear();
    }

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    this.loadPromotions();
  }

  private void finishRefresh() {
    if (this.refreshHelper != null) {
      this.refreshHelper.stopRefreshing();
    }
  }

  private void initDialog() {
    if (loadingDialog == null) {
      loadingDialog = new MessageDialogHelper(getActivity());
    }
  }

  /**
   * Returns false when the result list is null or when getResult throws.
   */
  private boolean isValidResult(GetPromotionRequestResult result) {
    try {
      if (result.getResult() == null) return false;
      emptyText.setVisibility(View.VISIBLE);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes the promotions list, which is the list the adapter displays.
    ContentNavigator.openUrl(promotions.get(position).getLinkUrl(), null, 0,
        getActivity(),
        ContentType.BOOK.getIntValue(), false);
  }

  @Override public void onPromotionClick(View view, int position) {
    ContentNavigator.openUrl(promotions.get(position).getLinkUrl(), null, 0,
        getActivity(),
        ContentType.BOOK.getIntValue(), false);
  }

  /**
   * Requests one page after the first. loading is set by the caller and is cleared here only by a
   * non-empty page or an error.
   */
  private void loadPromotionPage(final int offset, final int limit) {
    final String requestWidgetId = widgetId;
    NewObService.Companion.getInstance()
        .getObShopAPI()
        .requestGetPromotionInfo(widgetId, offset, limit, new RequestListener() {
          @Override public void onCachingBody(Object body) {
            GetPromotionRequestResult promotionCacheResult = (GetPromotionRequestResult) body;
            this.applyCachedPage(promotionCacheResult);
          }

          @Override public void onComplete(Object body) {
            GetPromotionRequestResult result = (GetPromotionRequestResult) body;
            this.applyPage(result);

          }

          // Cached and network pages are handled alike: they are sorted, appended, and the
          // progress bar is hidden.
          private void applyCachedPage(GetPromotionRequestResult result) {
            // Check valid result or not
            if (result.getResult() == null) return;
            // Check no content
            if (result.getResult().size() == 0) {
              return;
            } else {
              // Only a non-empty page re-enables paging.
              loading = false;
            }

            sortPromotions(result);
            appendPromotions(result.getResult());
            hideProgress(progressBar);
          }

          private void applyPage(GetPromotionRequestResult result) {
            // Drops the page if the category changed after the request was sent.
            if (!requestWidgetId.equals(widgetId)) return;
            // Check valid result or not
            if (result.getResult() == null) return;
            // Check no content
            if (result.getResult().size() == 0) {
              return;
            } else {
              loading = false;
            }

            sortPromotions(result);
            appendPromotions(result.getResult());
            hideProgress(progressBar);
          }

          @Override public void onError(@NotNull ErrorInfo error) {
            if (!requestWidgetId.equals(widgetId)) return;
            // Clearing loading lets the next scroll retry the same offset.
            loading = false;
            hideProgress(progressBar);
            Toast.makeText(getActivity(), "Cannot get promotions from server", Toast.LENGTH_SHORT)
                .show();
          }

          @Override public void onTokenExpired(@NotNull String message) {
          }
        });
  }
}
