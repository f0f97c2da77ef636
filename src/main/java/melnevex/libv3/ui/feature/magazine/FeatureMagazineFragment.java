/*
 * Shows the magazine feature page as a HorizontalMainView on top of BaseFeatureFragment, loading
 * it from one of two shop widgets, 0.feature_magazine or 0.free_backissue_magazine. loadFeatured
 * and loadFreeBackIssues share one loaded flag, so once either fills the list, neither starts
 * another load. Pull-to-refresh and EVENT_REFRESH events go through reloadContent, which sets
 * refreshing before handing over to the base class. The cached body and the final response both
 * pass the same checks and may fill the list twice for one request.
 */
package melnevex.libv3.ui.feature.magazine;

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

public class FeatureMagazineFragment extends BaseFeatureFragment {
    private boolean refreshing;
    /**
     * Shared by both widget loads and set only by a valid result outside a refresh.
     */
    private boolean loaded;
    private int selectedIndex = -1;
    private SimpleFeatureBookListener itemHandler;
    private BuffetSetting host;
    private HorizontalMainView listView;
    private static final String FEATURE_KEY = "key_v3_melnevex_featuremagazine";

    private PullRefreshListener refreshListener = new PullRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh goes through reloadContent so the refreshing flag is set first.
            reloadContent();
        }
    };

    public FeatureMagazineFragment(){
        // Item taps are handled with the magazine content type; the host constructor chains here.
        itemHandler = new SimpleFeatureBookListener(this, ContentType.MAGAZINE.getIntValue());
    }

    public FeatureMagazineFragment(BuffetSetting host) {
        this();
        this.host = host;

    }

    /**
     * Tells the base class that this store shows magazines.
     */
    @Override
    protected int getStoreType() {
        return ContentType.MAGAZINE.getIntValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("Current_Screen", "Magazine Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (listView == null) {
            listView = new HorizontalMainView(getActivity(), ContentType.MAGAZINE.getIntValue(), refreshListener, itemHandler);
            listView.setItemSelectListener(itemHandler);
            return listView;
        } else
            return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void loadFeatured() {
        // Skipped once any widget has filled the list, including the free back-issue one.
        if (!loaded)
            loadWidget("0.feature_magazine");
    }

    @Override
    public void loadFreeBackIssues() {
        // Skipped once any widget has filled the list, including the featured one.
        if(!loaded){
            loadWidget("0.free_backissue_magazine");
        }
    }

    @Override
    protected void loadWidget(String widgetID) {
        // The base class's loadWidget runs before this request is sent.
        super.loadWidget(widgetID);
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetID,new RequestListener() {
            @Override
            public void onCachingBody(Object object) {
                handleCachingResult((WidgetRequestResult)object);
            }

            @Override
            public void onComplete(Object object) {
                handleResult((WidgetRequestResult)object);
            }

            public void handleCachingResult(WidgetRequestResult result) {
                if (!isResultValid(result)) {
                    // An invalid result returns after the toast but leaves refreshing set, so a
                    // later valid callback of the same request still completes the refresh.
                    return;
                }
                // The first valid callback during a refresh ends it; a later one in the same
                // request takes the plain setInfo path and sets loaded.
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
                // Errors clear a running refresh and its indicator before the toast.
                if (refreshing) {
                    refreshing = false;
                    listView.setPullRefreshing(false);
                }
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
                // An expired token is reported like any fetch error.
                onError(new ErrorInfo());
            }
        });
    }

    @Override
    public void reloadContent() {
        // Set before delegating so that results arriving afterwards take the refresh path.
        refreshing = true;
        super.reloadContent();
    }

    private void showFetchError() {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    /**
     * Valid only with a non-null result and sub-widget list. A null result or any exception while
     * reading it counts as invalid, and every invalid case shows the toast.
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
                // The indicator is shown here because this reload comes from an event, not from
                // the user's pull.
                listView.setPullRefreshing(true);
                reloadContent();
            }
        }
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
