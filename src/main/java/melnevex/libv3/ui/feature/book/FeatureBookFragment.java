/*
 * Shows a horizontally scrolling list of books whose content comes from a shop widget fetched by
 * ID through NewObService. loadFeaturedBooks and loadFreeBooks request a widget only until
 * dataLoaded is set. refresh() and the analytics refresh event set refreshing before the request
 * runs. Both the cached body and the complete response go through the same handler pair, which
 * reads refreshing to choose between setInfoDoRefreshSuccess and setInfo. Errors end any refresh
 * and show a toast, and onStop drops Universal Image Loader's memory cache.
 */
package melnevex.libv3.ui.feature.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

public class FeatureBookFragment extends BaseFeatureFragment {
  private static final String FEATURE_BOOK_KEY = "key_v3_melnevex_featurebook";
  private HorizontalMainView listView;
  private int selectedIndex = -1;
  /**
   * One listener object serves as both the list's book listener and its item-select listener.
   */
  private SimpleFeatureBookListener bookListener =
      new SimpleFeatureBookListener(this,
          ContentType.BOOK.getIntValue());

  /**
   * Pull-to-refresh goes through refresh() so that the refreshing flag is set before the request.
   */
  private PullRefreshListener refreshListener = new PullRefreshListener() {
    @Override
    public void onRefresh() {
      refresh();
    }
  };

  /**
   * Set only when a result is applied outside a refresh. After that, both load methods do nothing.
   */
  private boolean dataLoaded;
  /**
   * Set by refresh(). Cleared by the first result or error that arrives, and it picks which list
   * setter is used. A cached body that arrives during a refresh clears it, so a later complete
   * response goes through setInfo.
   */
  private boolean refreshing;
  private BuffetSetting callback;

  public FeatureBookFragment() {
  }

  public FeatureBookFragment(BuffetSetting callback) {
    this.callback = callback;
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tags crash reports with the current screen name.
    Crashlytics.setString("Current_Screen", "Book Featured");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The list view is built once and returned again on later calls, so it keeps its loaded items
    // and stays consistent with dataLoaded.
    if (listView == null) {
      listView =
          new HorizontalMainView(getActivity(),
               ContentType.BOOK.getIntValue(), refreshListener, bookListener);
      listView.setItemSelectListener(bookListener);
      return listView;
    } else {
      return listView;
    }
  }

  @Override public void update(Observable observable, Object data) {
    // Only refresh analytics events act: the pull indicator is shown first, then refresh() runs.
    if (data instanceof AnalyticsEvent) {
      AnalyticsEvent event = (AnalyticsEvent) data;
      if (event.getType() == AnalyticsEvent.EVENT_REFRESH) {
        listView.setPullRefreshing(true);
        refresh();
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void loadFeaturedBooks() {
    // dataLoaded is shared with loadFreeBooks, so whichever widget loads first blocks the other.
    if (!dataLoaded) {
      requestWidget("0.feature_book");
    }
  }

  @Override public void loadFreeBooks() {
    if (!dataLoaded) {
      requestWidget("0.free_book");
    }
  }

  @Override public void onStop() {
    // Frees cached bitmaps in memory while the fragment is not visible. The disk cache is not
    // affected.
    ImageLoader.getInstance()
        .clearMemoryCache();

    super.onStop();
  }

  @Override protected void requestWidget(String s) {
    super.requestWidget(s);
    // The listener may get onCachingBody and then onComplete for the same request, and each one
    // updates the list.
    NewObService.Companion.getInstance().getObShopAPI()
        .requestGetWidgetByID(s, new RequestListener() {
      @Override
      public void onCachingBody(Object o) {
        handleCachedResult((WidgetRequestResult)o);
      }

      @Override
      public void onComplete(Object o) {
        handleCompleteResult((WidgetRequestResult)o);

      }

      // Identical to handleCompleteResult, so a cached response is shown the same way as a fresh
      // one.
      public void handleCachedResult(WidgetRequestResult result) {

        if (!validateResult(result)) return;

        if (refreshing) {
          refreshing = false;
          listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
        } else {
          listView.setInfo(result.getResult().getSubListSubwidgets());
          dataLoaded = true;
        }

      }

      public void handleCompleteResult(WidgetRequestResult result) {

        if (!validateResult(result)) return;

        if (refreshing) {
          refreshing = false;
          listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
        } else {
          listView.setInfo(result.getResult().getSubListSubwidgets());
          dataLoaded = true;
        }

      }

      // An error or token expiry ends a refresh and shows the fetch error; the list stays as it was.
      @Override
      public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
        if (refreshing) {
          refreshing = false;
          listView.setPullRefreshing(false);
        }
        showFetchError();
      }

      @Override
      public void onTokenExpired(@org.jetbrains.annotations.NotNull String newRequestID) {
        onError(new ErrorInfo());
      }
    });
  }

  @Override public void refresh() {
    refreshing = true;
    super.refresh();
  }

  private void showFetchError() {
    // Without an attached activity there is no context for the toast, so the error is silently
    // dropped.
    if (getActivity() == null) {
      return;
    }
    Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG)
        .show();
  }

  /**
   * Any exception while reading the result, such as a null result object, counts as invalid. Every
   * failure shows the fetch-error toast.
   */
  private boolean validateResult(WidgetRequestResult result) {

    try {
      if (result.getResult() == null || result.getResult().getSubListSubwidgets() == null) {
        showFetchError();
        return false;
      }
    } catch (Exception e) {
      showFetchError();
      return false;
    }
    return true;
  }

  @Override protected void clearData() {

  }

  @Override protected String getWidgetKey() {
    return null;
  }

}
