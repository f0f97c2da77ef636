/*
 * Shows the newspaper store's featured page as a HorizontalMainView and fills it from a shop
 * widget request. loadFeatured and loadFreeBackissue request different widget ids, and they share
 * one loaded flag. Once either fills the view, neither requests again. A pull gesture or an
 * EVENT_REFRESH event sets refreshing before the base refresh runs. While the flag is set, results
 * go to setInfoDoRefreshSuccess instead of setInfo, and a failure stops the pull indicator. Each
 * result is checked before use, and a bad or failed fetch shows a toast.
 */
package melnevex.libv3.ui.feature.newspaper;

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
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.feature.book.BaseFeatureFragment;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

import org.jetbrains.annotations.NotNull;

public class NewspaperFeatureFragment extends BaseFeatureFragment {

    private static final String KEY_SCREEN = "key_v3_melnevex_featurenewspaper";
    private BuffetSetting navigator;
    private int selectedIndex = -1;
    private HorizontalMainView featuredView;
    /**
     * Item selection and clicks go to a listener bound to this fragment and the newspaper content
     * type.
     */
    private SimpleFeatureBookListener itemHandler = new SimpleFeatureBookListener(this, ContentType.NEWSPAPER.getIntValue());

    /**
     * A pull gesture in the view routes here into refresh().
     */
    private PullRefreshListener refreshListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Android rebuilds fragments through the no-argument constructor, and then navigator stays
     * null.
     */
    public NewspaperFeatureFragment() {
    }

    public NewspaperFeatureFragment(BuffetSetting navigator) {
        this.navigator = navigator;
    }

    @Override
    protected int getStoreType() {
        return ContentType.NEWSPAPER.getIntValue();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("Current_Screen", "Newspaper Featured");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and handed back on each later onCreateView, so it keeps its
        // content.
        if (featuredView == null) {
            featuredView = new HorizontalMainView(getActivity(),
                    ContentType.NEWSPAPER.getIntValue(),
                    refreshListener, itemHandler);
            featuredView.setItemSelectListener(itemHandler);
        }

        return featuredView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void loadFeatured() {
        // loaded turns true only after a result that came outside a refresh has filled the view.
        if (!loaded) {
            requestWidget("0.feature_newspaper");
        }
    }

    @Override
    public void loadFreeBackissue() {
        if (!loaded) {
            requestWidget("0.free_backissue_newspaper");
        }
    }

    @Override
    public void onStop() {
        // The image loader's shared memory cache is cleared each time this screen stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    private boolean loaded;

    @Override
    protected void requestWidget(String widgetId) {
        super.requestWidget(widgetId);

        // The listener can run twice for one request: onCachingBody with the cached body, then
        // onComplete. Errors and expired tokens end any refresh and show an error, and the view
        // keeps its last content.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachingResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompleteResult((WidgetRequestResult) o);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                handleRequestFailure();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
                handleRequestFailure();
            }

            public void handleCachingResult(WidgetRequestResult result) {
                if (!validateResult(result)) {
                    return;
                }

                // The flag is cleared by the first result of a refresh. Trace: refresh, then the
                // cached body calls setInfoDoRefreshSuccess, then the network body finds
                // refreshing false, calls setInfo and sets loaded.
                if (refreshing) {
                    refreshing = false;
                    featuredView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());

                } else {
                    featuredView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!validateResult(result)) {
                    return;
                }

                if (refreshing) {
                    refreshing = false;
                    featuredView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
                } else {
                    featuredView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }
        });
    }

    /**
     * Set only by refresh(), and cleared by the first result or failure after it.
     */
    private boolean refreshing;

    @Override
    public void refresh() {
        refreshing = true;
        super.refresh();

    }

    @Override
    protected String screenTitle() {
        return null;
    }

    @Override
    protected void reload() {

    }

    /**
     * Failures stop only a running pull refresh; the view keeps what it showed before.
     */
    private void handleRequestFailure() {
        if (refreshing) {
            refreshing = false;
            featuredView.setPullRefreshing(false);
        }
        showFetchError();
    }

    private void showFetchError() {
        // When the fragment is detached getActivity is null, so no toast is shown.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    private boolean validateResult(WidgetRequestResult result) {
        // The catch turns a null result, or any exception thrown by its getters, into a fetch
        // error instead of a crash.
        try {
            if (result.getResult() != null && result.getResult().getSubListSubwidgets() != null) {
                return true;
            }

            showFetchError();
            return false;
        } catch (Exception e) {
            showFetchError();
            return false;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AnalyticsEvent) {
            switch (((AnalyticsEvent) arg).getType()) {
                case AnalyticsEvent.EVENT_REFRESH: {
                    // The pull indicator is shown first so that a failure or a refresh result can
                    // stop it.
                    featuredView.setPullRefreshing(true);
                    refresh();
                    break;
                }
            }
        }
    }
}
