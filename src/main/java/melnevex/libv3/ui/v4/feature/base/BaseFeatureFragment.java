/*
 * Base for feature tabs that fetch a list of widget sections from the shop API and pass it to one
 * view. Subclasses supply the content type and screen name, and ARTICLE gets an article recycler
 * view while every other type gets a horizontal main view from an overridable factory. loadFeature
 * and reloadFeature send a request only until the first non-refresh result sets loaded.
 * Pull-to-refresh or an EVENT_REFRESH observer event sets pendingRefresh and repeats the last
 * force flag, and that result goes to setInfoDoRefreshSuccess instead of setInfo. The request call
 * does not vary with content type.
 */
package melnevex.libv3.ui.v4.feature.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.ArticleMainView;

public abstract class BaseFeatureFragment extends BaseAnalyticsFragment {
    public abstract ContentType getContentType();

    public abstract String getScreenName();

    private HorizontalMainViewServiceV4 horizontalView;
    private BaseRecycleView recycleView;
    private ShopActionFactory.ActionHandler actionHandler;
    private String cacheKeyPrefix = "key_v3_melnevex_feature_";
    // force flag of the last request, reused when refreshing
    private boolean refreshRequested;
    /**
     * Set once the first non-refresh result (cached or final) is shown; after that loadFeature and
     * reloadFeature do nothing.
     */
    private boolean loaded;
    /**
     * True from refresh() until the next valid result or error clears it, and it selects the
     * refresh-success path.
     */
    private boolean pendingRefresh;
    private PullRefreshListener pullRefreshListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    public BaseFeatureFragment() {
        // This calls the abstract getContentType from the constructor, before subclass fields are
        // set, so overrides must return a value without instance state; both shown subclasses
        // return constants.
        cacheKeyPrefix += getContentType().toString();
    }

    @Override
    protected void initTracking() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, which passes it to either view.
        if (actionHandler == null) {
            actionHandler = ShopActionFactory.create(getActivity());
        }
        // Records the screen name as a crash report key.
        Crashlytics.setString("Current_Screen", getScreenName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only one of the two view fields is ever set, chosen by content type, and the view is
        // built once and returned again on later calls, so its data outlives a recreated fragment
        // view.
        if (getContentType() == ContentType.ARTICLE) {
            if (recycleView == null) {
                recycleView = createArticleView(getActivity(), getContentType().getIntValue(), pullRefreshListener);
                return recycleView;
            } else {
                return recycleView;
            }
        } else {
            if (horizontalView == null) {
                horizontalView = createHorizontalView(getActivity(), getContentType().getIntValue(), pullRefreshListener, actionHandler);
                horizontalView.setItemSelectListener(actionHandler);
                return horizontalView;
            } else {
                return horizontalView;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected HorizontalMainViewServiceV4 createHorizontalView(FragmentActivity activity, int displayType, PullRefreshListener listener, ShopActionFactory.ActionHandler actionHandler) {
        return new HorizontalMainViewServiceV4(activity, displayType, listener, actionHandler);
    }

    protected BaseRecycleView createArticleView(FragmentActivity activity, int displayType, PullRefreshListener listener) {
        // Uses the actionHandler field rather than a parameter, so it depends on onCreate having
        // set it.
        return new ArticleMainView(activity)
                .setActivity(activity)
                .setDisplayType(displayType)
                .setRefreshConfig(listener)
                .setItemSelectListener(actionHandler)
                .build();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AnalyticsEvent) {
            // Only the horizontal view gets its spinner turned on here, and the article view is
            // left as is.
            if (((AnalyticsEvent) arg).getType() == AnalyticsEvent.EVENT_REFRESH) {
                if (horizontalView != null) {
                    horizontalView.setPullRefreshing(true);
                }
                refresh();
            }
        }
    }

    public void loadFeature() {
        if (!loaded) {
            requestFeature(false);
        }
    }

    public void reloadFeature() {
        // Same guard as loadFeature, so forcing applies only before a first load succeeds.
        if (!loaded) {
            requestFeature(true);
        }
    }

    @Override
    public void onStop() {
        // ImageLoader is a process-wide singleton, so this empties the in-memory image cache for
        // every screen, not just this tab.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    private void requestFeature(boolean isForce) {
        // Stored so a later refresh repeats it; for example, loadFeature sends false, and a
        // pull-to-refresh afterwards also sends false.
        refreshRequested = isForce;
        NewAlacarteClientService.Companion.getInstance()
                .getShopAPI()
                .requestSkillLaneFeature(isForce, createRequestListener());
    }

    private RequestListener<WidgetRequestResultServiceV4> createRequestListener() {
        return new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                handleResult(result);
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                handleCachedResult(result);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // Stops the spinner on whichever view this content type uses, only when a refresh
                // was in progress.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    if (getContentType() == ContentType.ARTICLE) {
                        recycleView.setPullRefreshing(false);
                    } else {
                        horizontalView.setPullRefreshing(false);
                    }
                }
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
                // An expired token is handled like any other error, with an empty ErrorInfo.
                onError(new ErrorInfo());
            }

            protected void handleCachedResult(WidgetRequestResultServiceV4 result) {
                if (isInvalidResponse(result)) {
                    return;
                }
                List<WidgetInfoServiceV4> list = (result.getData()).getList();
                // During a refresh, the first valid body clears the flag, so a later body for the
                // same request takes the setInfo path.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    if (getContentType() == ContentType.ARTICLE) {
                        recycleView.setInfoDoRefreshSuccess(list);
                    } else {
                        horizontalView.setInfoDoRefreshSuccess(list);
                    }
                } else {
                    if (getContentType() == ContentType.ARTICLE) {
                        recycleView.setInfo(list);
                    } else {
                        horizontalView.setInfo(list);
                    }
                    loaded = true;
                }
            }

            protected void handleResult(WidgetRequestResultServiceV4 result) {
                if (isInvalidResponse(result)) {
                    return;
                }
                List<WidgetInfoServiceV4> list = (result.getData()).getList();
                if (pendingRefresh) {
                    pendingRefresh = false;
                    if (getContentType() == ContentType.ARTICLE) {
                        recycleView.setInfoDoRefreshSuccess(list);
                    } else {
                        horizontalView.setInfoDoRefreshSuccess(list);
                    }
                } else {
                    if (getContentType() == ContentType.ARTICLE) {
                        recycleView.setInfo(list);
                    } else {
                        horizontalView.setInfo(list);
                    }
                    loaded = true;
                }
            }
        };
    }


    private void refresh() {
        pendingRefresh = true;
        requestFeature(refreshRequested);
    }

    private void showFetchError() {
        // Skipped when the fragment is detached, since there is no activity to show the toast
        // with.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "Fetching data failed.", Toast.LENGTH_LONG).show();
    }

    private boolean isInvalidResponse(WidgetRequestResultServiceV4 data) {
        // The catch treats any exception, such as a null result, as invalid; every invalid path
        // shows the error toast and returns true.
        try {
            if (data.getData() != null && data.getData().getList() != null) {
                return false;
            } else {
                showFetchError();
                return true;
            }
        } catch (Exception ex) {
            showFetchError();
        }
        return true;
    }

}
