/*
 * Shows one content type's shop stand and fills it from widget requests. onStart triggers the
 * first load, and pull-to-refresh goes through reload. Audio requests an audio widget list, copies
 * it into items, shows it in an AudioShopFragment and then fetches prices for it. Other types
 * first request the back-issue widget, take the id of its first sub-widget and request that
 * widget. routeResult then picks one of three displays by content type and a screen-type integer
 * resource: the magazine recycler adapter plus an ads widget, a list child fragment, or a pager
 * child fragment. The loaded and reloadRequested flags decide whether onStart loads again.
 */
package melnevex.libv3.ui.feature.shopstand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.AppConstants;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.price.AudioPriceLoader;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.feature.widget.adapter.WidgetSectionAdapter;
import melnevex.libv3.utilities.ContentNavigator;

import org.jetbrains.annotations.NotNull;

public class ShopStandFragment extends Fragment {
  private View rootView;
  private BuffetSetting widgetBlock;
  private Boolean refreshing = false;
  private ShopStandListFragment listFragment;
  private ShopStandPagerFragment pagerFragment;
  private RecyclerView recyclerView;
  private WidgetSectionAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Set only by reload and cleared by the first handler that shows a result while it is set; that
   * handler leaves loaded false.
   */
  private boolean reloadRequested;
  /**
   * Set by onStart before any request goes out, so a restart during a pending load does not start
   * a second one; handlers also set it after a non-reload result.
   */
  private boolean loaded;
  private final static String BACK_ISSUE_WIDGET_ID = "0.bandapp_backissue";
  /**
   * Recreated on every magazine result and passed to the adapter together with the sub-widgets.
   */
  private SimpleFeatureBookListener adsController;
  private int contentType;
  private AudioShopFragment audioFragment;
  /**
   * The same list object is handed to AudioShopFragment and to the price lookup, so clearing and
   * refilling it changes what both of them hold.
   */
  private List<AudioBookInfo> items = new ArrayList<>();
  private String widgetId = "";
  /**
   * Passed to each child fragment so that a pull inside the child runs reload on this stand.
   */
  private PullRefreshListener refreshListener = new PullRefreshListener() {
    @Override public void onRefresh() {
      reload();
    }
  };
  /**
   * Groups audio items by product code for applyPrices; nothing in this class removes entries, so
   * items from earlier loads stay in their groups.
   */
  private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();

  public ShopStandFragment() {

  }

  /**
   * The system recreates fragments through the no-argument constructor: contentType goes into the
   * arguments and onCreate takes it back; widgetBlock is not restored.
   */
  public ShopStandFragment(int type, BuffetSetting tabObject) {
    contentType = type;
    widgetBlock = tabObject;
    Bundle bundle = new Bundle();
    bundle.putInt("content_type", type);
    setArguments(bundle);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null && getArguments().containsKey("content_type")) {
      contentType = getArguments().getInt("content_type");
    }
    Crashlytics.setString("Current_Screen", "Shop New Stand");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view is built once and returned again on later calls, so the recycler, adapter and child
    // containers outlive a destroyed view; a content type with no branch below leaves it null.
    if (rootView == null) {
      // DISNEYBOOK and NOVEL also use the book layout, but routeResult has no branch for them, so
      // their results are never shown.
      if (contentType == ContentType.BOOK.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
      } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_magazine, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(AppResources.ViewIds.recycler_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
          @Override public void onRefresh() {
            refreshing = true;
            loadWidgets();
            // The indicator is cleared by the loadAds callbacks, which run only on the magazine
            // path, or by a failed widget request.
            refreshLayout.setRefreshing(true);
          }
        });
        // Created only for magazine; loadAds and the swipe listener rely on this adapter and
        // refreshLayout being present.
        adapter = new WidgetSectionAdapter(createItemListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);
      } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_newspaper, container, false);
      } else if (contentType == ContentType.AUDIO.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_audio, container, false);
      } else if (contentType == ContentType.DISNEYBOOK.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
      } else if (contentType == ContentType.NOVEL.getIntValue()) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
      }
    }
    return rootView;
  }

  /**
   * Opening a grid item rewrites its link around the item's code; selecting a single widget always
   * opens it as a magazine.
   */
  private WidgetSectionAdapter.Listener createItemListener() {
    return new WidgetSectionAdapter.Listener() {
      @Override public void onWidgetsSelected(List<WidgetInfo> list, int position) {
        // Rebuilds the link with the selected item's code as the id parameter
        String id = list.get(position).getLinkUrl().split("/?id=")[0];
        String url = id + "id=" + list.get(position).getItemCode();
        ContentNavigator.openContent(url, list, position, getActivity(), contentType, list.get(position).isMatureContent());
      }

      @Override public void onWidgetSelected(WidgetInfo item) {
        // Passes no list, position 0 and a false mature flag, whatever this stand's content type
        // is.
        ContentNavigator.openContent(item.getLinkUrl(), null, 0, getActivity(),
            ContentType.MAGAZINE.getIntValue(), false);
      }
    };
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onStart() {
    super.onStart();

    // Because the flag is set before the request, a failed load is not retried on restart; only
    // reload clears it.
    if (!loaded) {
      loaded = true;
      loadWidgets();
    }
  }

  @Override public void onStop() {
    // Clears the shared image loader's whole memory cache every time this fragment stops, not just
    // this stand's images.
    ImageLoader.getInstance().clearMemoryCache();
    super.onStop();
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Step one for non-audio types. The back-issue widget serves only as a pointer: the id of its
   * first sub-widget names the widget that is actually shown.
   */
  private void loadBackIssue() {
    NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(BACK_ISSUE_WIDGET_ID, new RequestListener() {
      @Override public void onComplete(Object objectInfo) {
        handleResult((WidgetRequestResult) objectInfo);
      }

      @Override public void onCachingBody(Object objectInfo) {
        handleCachedResult((WidgetRequestResult) objectInfo);
      }

      // An expired token is handled as a plain failure with an empty ErrorInfo.
      @Override public void onTokenExpired(@NotNull String msg) {
        onError(new ErrorInfo());
      }

      // A failed request ends the loading view and the pull-refresh indicator and shows the fetch
      // error.
      @Override public void onError(@NotNull ErrorInfo msg) {
        rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
        if (refreshLayout != null) {
          refreshLayout.setRefreshing(false);
        }
        showFetchError();
      }

      private void handleCachedResult(WidgetRequestResult resultJson) {
        if (!isResultValid(resultJson)) {
          return;
        }

        // An empty sub-widget list gives a null id, so this case and an empty id both end in the
        // fetch error.
        String id = resultJson.getResult().getSubListSubwidgets().isEmpty() ? null : resultJson.getResult().getSubListSubwidgets().get(0).getId();
        if (id == null || id.isEmpty()) {
          showFetchError();
          return;
        } else {
          // The cached and the completed callbacks each start their own loadWidgetById, so a
          // cached body followed by a network body issues two requests.
          widgetId = id;
          loadWidgetById(widgetId);
        }
      }

      private void handleResult(WidgetRequestResult resultJson) {
        if (!isResultValid(resultJson)) {
          return;
        }

        String id = resultJson.getResult().getSubListSubwidgets().isEmpty() ? null : resultJson.getResult().getSubListSubwidgets().get(0).getId();
        if (id == null || id.isEmpty()) {
          showFetchError();
          return;
        } else {
          widgetId = id;
          loadWidgetById(widgetId);
        }
      }
    });
  }

  private void loadAudio() {
    // Audio skips the back-issue step and asks for AppConstants.AUDIO_WIDGET_ID directly.
    NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConstants.AUDIO_WIDGET_ID, 0, 25, new RequestListener() {
      @Override public void onComplete(Object objectInfo) {
        handleResult((ObAudioWidgetCoreRequestResult) objectInfo);
      }

      @Override public void onCachingBody(Object objectInfo) {
        handleCachedResult((ObAudioWidgetCoreRequestResult) objectInfo);
      }

      @Override public void onTokenExpired(@NotNull String msg) {
        onError(new ErrorInfo());
      }

      @Override public void onError(@NotNull ErrorInfo msg) {
        rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
        showFetchError();
      }

      // Cached audio bodies are ignored; only the completed response fills the list.
      private void handleCachedResult(ObAudioWidgetCoreRequestResult jsonObject) {

      }

      private void handleResult(ObAudioWidgetCoreRequestResult resultJson) {
        // The progress view is hidden before the checks, so a null or empty result still ends the
        // loading state.
        rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);

        if (resultJson == null) {
          return;
        }

        // An empty widget list returns early: items keep the previous contents, no prices are
        // fetched and reloadRequested stays set.
        if (resultJson.getResult().getWidgets().size() == 0) {
          return;
        }

        // Each result replaces the contents of items, which is the list given to audioFragment.
        items.clear();
        items.addAll(resultJson.getResult().getWidgets());
        // Both branches show the items and fetch prices; they differ only in that a reload result
        // leaves loaded false, so the next onStart loads again.
        if (reloadRequested) {
          reloadRequested = false;
          showAudioResult(resultJson);
          fetchPrices(items);
          return;
        }
        showAudioResult(resultJson);
        fetchPrices(items);
        loaded = true;
      }
    });
  }

  /**
   * Audio goes straight to its own request; every other type goes through the back-issue lookup,
   * which ends in routeResult.
   */
  private void loadWidgets() {
    if (contentType == ContentType.AUDIO.getIntValue()) {
      loadAudio();
    } else {
      loadBackIssue();
    }
  }

  /**
   * The config flag picks the request that includes range data; both listeners handle results in
   * the same way.
   */
  private void loadWidgetById(String id) {
    if (MelnevexConfig.getInstance().isWidgetRangeEnabled()) {
      NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetAndRangeByID(id, new RequestListener() {
        @Override public void onComplete(Object objectInfo) {
          handleResult((WidgetRequestResult) objectInfo);
        }

        @Override public void onCachingBody(Object objectInfo) {
          handleCachedResult((WidgetRequestResult) objectInfo);
        }

        @Override public void onTokenExpired(@NotNull String msg) {
          onError(new ErrorInfo());
        }

        @Override public void onError(@NotNull ErrorInfo msg) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }
          showFetchError();
        }

        private void handleCachedResult(WidgetRequestResult resultJson) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (!isResultValid(resultJson)) {
            return;
          }
          // Cached and completed bodies both route, so a cached result is shown first and the
          // network result then updates the same child fragment or adapter.
          if (reloadRequested) {
            reloadRequested = false;
            routeResult(resultJson);
            return;
          }
          routeResult(resultJson);
          loaded = true;
        }

        private void handleResult(WidgetRequestResult resultJson) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (!isResultValid(resultJson)) {
            return;
          }
          if (reloadRequested) {
            reloadRequested = false;
            routeResult(resultJson);
            return;
          }
          routeResult(resultJson);
          loaded = true;
        }
      });
    } else {
      NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(id, new RequestListener() {
        @Override public void onComplete(Object objectInfo) {
          handleResult((WidgetRequestResult) objectInfo);
        }

        @Override public void onCachingBody(Object objectInfo) {
          handleCachedResult((WidgetRequestResult) objectInfo);
        }

        @Override public void onTokenExpired(@NotNull String msg) {
          onError(new ErrorInfo());
        }

        @Override public void onError(@NotNull ErrorInfo msg) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }
          showFetchError();
        }

        private void handleCachedResult(WidgetRequestResult resultJson) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (!isResultValid(resultJson)) {
            return;
          }
          if (reloadRequested) {
            reloadRequested = false;
            routeResult(resultJson);
            return;
          }
          routeResult(resultJson);
          loaded = true;
        }

        private void handleResult(WidgetRequestResult resultJson) {
          rootView.findViewById(AppResources.ViewIds.progress_loading).setVisibility(View.GONE);
          if (!isResultValid(resultJson)) {
            return;
          }
          if (reloadRequested) {
            reloadRequested = false;
            routeResult(resultJson);
            return;
          }
          routeResult(resultJson);
          loaded = true;
        }
      });
    }
  }

  /**
   * Clearing loaded lets a later onStart load again, and reloadRequested stops the handlers from
   * setting loaded back to true.
   */
  private void reload() {
    loaded = false;
    reloadRequested = true;
    loadWidgets();
  }

  /**
   * Magazine fills its own adapter in place. Other types create a child list fragment on the first
   * result and only update it on later results. The child goes into this stand's own view, so it is
   * placed even while the stand is detached or its activity has saved its state.
   */
  private void showWidgetResult(WidgetRequestResult resultJson) {
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    if (contentType == ContentType.MAGAZINE.getIntValue()) {
      // The adapter takes the new sub-widgets first; loadAds then fetches the ads widget and
      // merges it into the adapter, and it also ends the refresh indicator.
      adsController = new SimpleFeatureBookListener(this, contentType);
      adapter.setData(resultJson.getResult().getSubListSubwidgets(), contentType, adsController);
      loadAds();
    } else {
      // Later results reuse the existing child and only replace its sub-widgets, so the
      // transaction opened above is committed only on the first result.
      if (listFragment != null) {
        listFragment.setSubWidgets(resultJson.getResult().getSubListSubwidgets());
        listFragment.notifyDataChanged();
        listFragment.setLoaded(true);
      } else {
        listFragment = new ShopStandListFragment(contentType, resultJson, refreshListener);
        if (contentType == ContentType.BOOK.getIntValue()) {
          ft.replace(AppResources.ViewIds.book_container, listFragment);
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
          ft.replace(AppResources.ViewIds.magazine_container, listFragment);
        } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
          ft.replace(AppResources.ViewIds.newspaper_container, listFragment);
        } else if (contentType == ContentType.AUDIO.getIntValue()) {
          ft.replace(AppResources.ViewIds.audio_container, listFragment);
        }
        // fragment open transition
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
      }
    }
  }

  private void loadAds() {
    // Only the magazine adapter path calls this, which is why refreshLayout and adapter are used
    // without null checks.
    NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.bandapp.ads", new RequestListener() {
      @Override public void onComplete(Object objectInfo) {
        handleResult((WidgetRequestResult) objectInfo);
      }

      @Override public void onCachingBody(Object objectInfo) {
        handleCachedResult((WidgetRequestResult) objectInfo);
      }

      // An expired token does nothing here, so the pull-refresh indicator stays on.
      @Override public void onTokenExpired(@NotNull String msg) {
      }

      @Override public void onError(@NotNull ErrorInfo msg) {
        refreshLayout.setRefreshing(false);
        adapter.onAdsLoadFailed();
      }

      // A cached body and a completed body each merge into the adapter, so the ads can update
      // twice.
      private void handleCachedResult(WidgetRequestResult resultJson) {
        refreshLayout.setRefreshing(false);
        adapter.updateSubWidgets(resultJson.getResult());
      }

      private void handleResult(WidgetRequestResult resultJson) {
        refreshLayout.setRefreshing(false);
        adapter.updateSubWidgets(resultJson.getResult());
      }
    });
  }

  /**
   * Same lifecycle as the list path: the pager child is created and committed once, then later
   * results update it in place.
   */
  private void showPagerResult(WidgetRequestResult resultJson) {
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    if (pagerFragment == null) {
      pagerFragment = new ShopStandPagerFragment(contentType, resultJson, refreshListener);
      if (contentType == ContentType.BOOK.getIntValue()) {
        ft.replace(AppResources.ViewIds.book_container, pagerFragment);
      } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
        ft.replace(AppResources.ViewIds.magazine_container, pagerFragment);
      } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
        ft.replace(AppResources.ViewIds.newspaper_container, pagerFragment);
      } else if (contentType == ContentType.AUDIO.getIntValue()) {
        ft.replace(AppResources.ViewIds.audio_container, pagerFragment);
      }
      // fragment open transition
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      ft.commitAllowingStateLoss();
    } else {
      pagerFragment.setSubWidgets(resultJson.getResult().getSubListSubwidgets());
      pagerFragment.notifyDataChanged();
      pagerFragment.setLoaded(true);
    }
  }

  private void routeBookResult(WidgetRequestResult resultJson) {
    // A screen type of 1 selects the list or adapter display and 2 selects the pager; any other
    // value shows nothing.
    int screenType = getResources().getInteger(AppResources.IntegerResources.book_screen_type);
    if (screenType == 1) {
      showWidgetResult(resultJson);
    } else if (screenType == 2) {
      showPagerResult(resultJson);
    }
  }

  private void routeMagazineResult(WidgetRequestResult resultJson) {
    int screenType = getResources().getInteger(AppResources.IntegerResources.magazine_screen_type);
    if (screenType == 1) {
      showWidgetResult(resultJson);
    } else if (screenType == 2) {
      showPagerResult(resultJson);
    }
  }

  private void routeNewspaperResult(WidgetRequestResult resultJson) {
    int screenType = getResources().getInteger(AppResources.IntegerResources.newspaper_screen_type);
    if (screenType == 1) {
      showWidgetResult(resultJson);
    } else if (screenType == 2) {
      showPagerResult(resultJson);
    }
  }

  private void routeAudioResult(WidgetRequestResult resultJson) {
    int screenType = getResources().getInteger(AppResources.IntegerResources.audio_screen_type);
    if (screenType == 1) {
      showWidgetResult(resultJson);
    } else if (screenType == 2) {
      showPagerResult(resultJson);
    }
  }

  /**
   * Only BOOK, MAGAZINE, NEWSPAPER and AUDIO match here; any other type drops the result without
   * an error.
   */
  private void routeResult(WidgetRequestResult resultJson) {
    if (contentType == ContentType.BOOK.getIntValue()) {
      routeBookResult(resultJson);
    } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
      routeMagazineResult(resultJson);
    } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
      routeNewspaperResult(resultJson);
    } else if (contentType == ContentType.AUDIO.getIntValue()) {
      routeAudioResult(resultJson);
    }
  }

  private void showFetchError() {
    // A callback that arrives after the fragment has left its activity shows nothing.
    if (getActivity() == null) {
      return;
    }
    Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
  }

  /**
   * Validate widget result.
   *
   * @return {@code true} if is a valid result, {@code false} otherwise.
   */
  private boolean isResultValid(WidgetRequestResult resultJson) {
    // A null resultJson throws inside the try and is caught, so every invalid case shows the error
    // toast and returns false; callers then just stop.
    try {
      if (resultJson.getResult() == null || resultJson.getResult().getSubListSubwidgets() == null) {
        showFetchError();
        return false;
      }
    } catch (Exception e) {
      showFetchError();
      return false;
    }
    return true;
  }

  /**
   * Each returned price is looked up by its code in the map built by fetchPrices, and every item
   * sharing that code gets the same parsed price; the full items list is then pushed to
   * audioFragment again.
   */
  private void applyPrices(List<PriceInfo> prices, Map<String, List<AudioBookInfo>> itemsByCode) {
    for (PriceInfo i : prices) {
      List<AudioBookInfo> temp = itemsByCode.get(i.getCode());
      for (AudioBookInfo j : temp) {
        j.setPaysbuyPriceInfo(i.parseToolderPrice());
      }
    }
    audioFragment.setItems(items);
  }

  /**
   * Builds the code list for the price request and adds each item to its code's group; items with
   * a null or empty code are left out of both.
   */
  private void fetchPrices(List<AudioBookInfo> items) {
    AudioPriceLoader loader = new AudioPriceLoader(getActivity());
    ArrayList<String> codes = new ArrayList<>();
    List<PriceInfo> prices = new ArrayList<>();
    for (AudioBookInfo i : items) {
      // With items A and B both coded "x" and C uncoded, codes becomes ["x","x"] and the map holds
      // "x" → [A, B].
      String code = i.getPaysbuyProductId();
      List<AudioBookInfo> temp = new ArrayList<>();
      if (code != null && !code.isEmpty()) {
        codes.add(code);
        if (itemsByCode.get(code) == null) {
          temp.add(i);
          itemsByCode.put(code, temp);
        } else {
          temp = itemsByCode.get(code);
          temp.add(i);
          itemsByCode.put(code, temp);
        }
      }
    }

    // The callback works on the fragment's itemsByCode field, which also holds groups from earlier
    // loads.
    loader.loadPrices(codes, new AudioPriceLoader.PriceListener() {

      @Override public void onSuccess(ArrayList<PriceInfo> priceInfos) {
        prices.clear();
        prices.addAll(priceInfos);
        applyPrices(priceInfos, itemsByCode);
      }

      // Nothing is applied on failure, so items keep the prices they already had.
      @Override public void onFailure() {

      }
    });
  }

  /**
   * The first result creates and commits the audio child; later results only hand it the refilled
   * items list again.
   */
  private void showAudioResult(ObAudioWidgetCoreRequestResult resultJson) {
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    if (audioFragment == null) {
      // The child is built around the items list itself, so later clear and addAll calls change
      // the list it holds.
      audioFragment = new AudioShopFragment(contentType, items, refreshListener);
      ft.replace(AppResources.ViewIds.audio_container, audioFragment);
      // fragment open transition
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      ft.commitAllowingStateLoss();
    } else {
      audioFragment.setItems(items);
      audioFragment.setLoaded(true);
    }
  }
}
