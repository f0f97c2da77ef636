/*
 * Shows the Disney featured page as a HorizontalMainView filled from the shop widget
 * 0.feature_disney. The first load runs when refreshIfNeeded or setArgument is called.
 * Pull-to-refresh and EVENT_REFRESH analytics events reload with refreshing set. The cached body
 * and the final response of one request both go through the same checks, so the list can be filled
 * twice per request. The refreshing and loaded flags are shared by those callbacks and decide
 * between a refresh update and a plain fill.
 */
package melnevex.libv3.ui.feature.disney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.book.BaseFeatureFragment;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

import org.jetbrains.annotations.NotNull;

public class FeatureDisneyFragment extends BaseAnalyticsFragment {
    /**
     * True from refresh() until a callback ends the refresh, whether through a valid result, an
     * invalid one or an error.
     */
    private boolean refreshing;
    /**
     * Set only by a valid result outside a refresh; refreshIfNeeded loads only while this is
     * false.
     */
    private boolean loaded;
    private int selectedIndex = -1;
    private SimpleFeatureBookListener itemHandler;
    private BuffetSetting host;
    private HorizontalMainView listView;
    private static final String FEATURE_KEY = "key_v3_melnevex_featuredisney";

    private PullRefreshListener refreshListener = new PullRefreshListener() {

        @Override
        public void onRefresh() {
            refresh();
        }
    };

    public FeatureDisneyFragment(){
        // The item handler is created here with the Disney content type, and the host constructor
        // chains to this one, so both constructors get it.
        itemHandler = new SimpleFeatureBookListener(this, ContentType.DISNEYBOOK.getIntValue());
    }

    public FeatureDisneyFragment(BuffetSetting host) {
        this();
        this.host = host;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("Current_Screen", "Disney Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list view is built on the first call and returned as is afterwards, which keeps
        // loaded content when the view is requested again.
        if (listView == null) {
            listView = new HorizontalMainView(getActivity(), ContentType.DISNEYBOOK.getIntValue(), refreshListener, itemHandler);
            listView.setItemSelectListener(itemHandler);
            return listView;
        } else
            return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refreshIfNeeded() {
        if (!loaded)
            loadWidget();
    }

    /**
     * Shown by the shell's tab switcher with the deep link's sub-tab: the page loads if it has
     * not yet, and the new-releases sub-tab opens the Disney books' new releases over it.
     */
    public void setArgument(String subTab) {
        refreshIfNeeded();
        BaseFeatureFragment.openNewReleases(this, subTab, ContentType.DISNEYBOOK.getIntValue());
    }

    @Override
    public void onStop() {
        // Clears the Universal Image Loader memory cache whenever the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    protected void loadWidget() {
        // onCachingBody and onComplete share the handlers below; each casts its object to
        // WidgetRequestResult before checking it.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature_disney", new RequestListener() {
            @Override
            public void onCachingBody(Object object) {
                handleCachingResult((WidgetRequestResult) object);
            }

            @Override
            public void onComplete(Object object) {
                handleResult((WidgetRequestResult) object);
            }

            public void handleCachingResult(WidgetRequestResult result) {
                if (!isResultValid(result)) {
                    endRefresh();
                    return;
                }

                // During a refresh the first valid callback ends it. If the cached body ends it,
                // the final response then takes the plain setInfo path and sets loaded.
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());

                } else {
                    listView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;


                }
            }

            public void handleResult(WidgetRequestResult result) {
                if (!isResultValid(result)) {
                    endRefresh();
                    return;
                }

                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());

                } else {
                    listView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                endRefresh();
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
                // An expired token is handled like any fetch error.
                onError(new ErrorInfo());
            }

        });
    }

    private void refresh(){
        // The flag must be set before the request so that its results take the refresh path.
        refreshing = true;
        loadWidget();
    }


    private void showFetchError() {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    private void endRefresh() {
        // The indicator is reset only while a refresh is in progress; a failed first load leaves
        // it alone.
        if (refreshing) {
            refreshing = false;
            listView.setPullRefreshing(false);
        }
    }

    /**
     * A result counts as valid only with a non-null result and sub-widget list. A null result or
     * any exception while reading it is treated as invalid, and each invalid case shows the fetch
     * error toast.
     */
    private boolean isResultValid(WidgetRequestResult result) {
        try {
            if (result.getResult() != null && result.getResult().getSubListSubwidgets() != null) {

                return true;
            } else {
                showFetchError();
                return false;
            }
        } catch (Exception ex) {
            showFetchError();
            return false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticsEvent) {
            AnalyticsEvent event = (AnalyticsEvent) data;
            if (event.getType() == AnalyticsEvent.EVENT_REFRESH) {
                // The indicator is shown first because this refresh comes from an event, not from
                // the user's pull.
                listView.setPullRefreshing(true);
                refresh();
            }
        }
    }

    protected void reloadContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
