/*
 * Shows the novel store's featured page, filling a HorizontalMainView from the fixed
 * "0.feature_novel" widget. Unlike the newspaper page, it extends the analytics fragment directly
 * and sends the request itself. setArgument and loadIfNeeded request only until a load succeeds,
 * and refresh requests again with the refreshing flag set. Each result is checked, cut down to
 * non-empty sections, then passed to setInfoDoRefreshSuccess during a refresh or to setInfo
 * otherwise, which marks the page loaded. Errors and expired tokens end any pull refresh and show
 * a toast.
 */
package melnevex.libv3.ui.feature.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.book.BaseFeatureFragment;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

import org.jetbrains.annotations.NotNull;

public class NovelFeatureFragment extends BaseAnalyticsFragment {

    private static final String KEY_SCREEN = "key_v3_melnevex_featurenovel";
    private BuffetSetting navigator;
    private int selectedIndex = -1;
    private HorizontalMainView featuredView;
    /**
     * Item selection and clicks go to a listener bound to this fragment and the novel content
     * type.
     */
    private SimpleFeatureBookListener itemHandler = new SimpleFeatureBookListener(this, ContentType.NOVEL.getIntValue());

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
    public NovelFeatureFragment() {
    }

    public NovelFeatureFragment(BuffetSetting navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("Current_Screen", "Novel Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and handed back on each later onCreateView, so it keeps its
        // content.
        if (featuredView == null) {
            featuredView = new HorizontalMainView(getActivity(),
                    ContentType.NOVEL.getIntValue(),
                    refreshListener, itemHandler);
            featuredView.setItemSelectListener(itemHandler);
        }
        return featuredView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shown by the shell's tab switcher with the deep link's sub-tab: the page loads if it has
     * not yet, and the new-releases sub-tab opens the novels' new releases over it.
     */
    public void setArgument(String subTab) {
        loadIfNeeded();
        BaseFeatureFragment.openNewReleases(this, subTab, ContentType.NOVEL.getIntValue());
    }

    public void loadIfNeeded() {
        // Repeated tab switches do not fetch again once a result has filled the view.
        if (loaded == false) {
            requestWidget();
        }
    }

    @Override
    public void onStop() {
        // The image loader's shared memory cache is cleared each time this screen stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    private boolean loaded;

    protected void requestWidget() {
        // Cached and network bodies both go through handleResult, so the view can be filled twice
        // for one request. An error or an expired token ends a refresh and shows the fetch error.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature_novel", new RequestListener() {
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
                if (refreshing) {
                    refreshing = false;
                    featuredView.setPullRefreshing(false);
                }
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
                // An expired token is handled like any other error, through an empty ErrorInfo.
                onError(new ErrorInfo());
            }

            public void handleCachingResult(WidgetRequestResult result) {
                // Cached and network bodies take the same path, so either one can fill the view.
                handleResult(result);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                handleResult(result);
            }
        });
    }

    private void handleResult(WidgetRequestResult result) {
        if (!validateResult(result)) {
            return;
        }

        // keep only the sections that have items
        ArrayList<WidgetInfo> refinedData = new ArrayList<>();

        for (int i = 0; i < result.getResult().getSubListSubwidgets().size(); i++) {
            // Sections whose inner list is empty are dropped: three sections holding 4, 0 and 2
            // items leave two.
            if (!result.getResult().getSubListSubwidgets().get(i).getSubListSubwidgets().isEmpty()) {
                refinedData.add(result.getResult().getSubListSubwidgets().get(i));
            }
        }

        // The first result after refresh clears the flag. The second body of the same request then
        // goes to setInfo and sets loaded.
        if (refreshing) {
            refreshing = false;
            featuredView.setInfoDoRefreshSuccess(refinedData);
        } else {
            featuredView.setInfo(refinedData);
            loaded = true;
        }
    }

    /**
     * Set only by refresh(), and cleared by the first result or failure after it.
     */
    private boolean refreshing;

    private void refresh() {
        // The flag must be set before the request so that its first result is treated as refresh
        // output.
        refreshing = true;
        requestWidget();
    }

    private void showFetchError() {
        // When the fragment is detached getActivity is null, so no toast is shown.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    protected void reload() {
    }

    @Override
    protected String screenTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Novel Featured";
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
