/*
 * Shows audio books sorted by title in a sticky-header list and, when a row is tapped, fetches
 * that item's audio widget and shows it in a detail fragment. Items come from a constructor, from
 * updateAudioList or, when the list starts empty, from reload once onCreateView has built the
 * adapter. The adapter is built only in onCreateView, so reload and showAudioList do nothing
 * before then. The field selectedPosition links a tap to its later response: onItemClick sets it,
 * and showAudioWidget drops any response that arrives while it is negative. The one detail
 * fragment held is what removeDetailFragment and pauseDetailPlayer act on.
 */
package melnevex.libv3.ui.audio.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.app.AppConstants;
import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.shop.BuffetSetting;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AudioListFragment extends Fragment
        implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    public static final int MODE_NORMAL = 0;
    private static final int MODE_PRIVATE = 0;
    private static final int MODE_SELECT = 1;
    private View rootView;
    private int contentType;
    private List<AudioBookInfo> audioList = new ArrayList<>();
    private AudioListAdapter adapter;
    private AudioDetailFragment detailFragment;
    private FragmentManager fragmentManager;
    /**
     * Index of the tapped row whose widget is pending or shown; -1 means none, and showAudioWidget
     * then ignores responses.
     */
    private int selectedPosition = -1;
    /**
     * Passed to every detail fragment; stays empty unless loadWidgetById has stored an id.
     */
    private String widgetId = "";
    private MessageDialogHelper progressDialog;
    private int sourceId;
    /**
     * Looked up only when audio is disabled, in onCreateView.
     */
    private LinearLayout footerLayout;
    private AudioListCallback callback;
    private BuffetSetting setting;

    public AudioListFragment() {
    }

    /**
     * Collections.sort reorders the caller's list in place, and the fragment keeps that same list
     * object rather than a copy.
     */
    public AudioListFragment(List<AudioBookInfo> audioList, int contentType, int containerCategoryId,
                             AudioListCallback callback) {
        // sort the audio
        Collections.sort(audioList, AppConstants.SortComparators.audioTitleComparator);
        this.audioList = audioList;
        this.contentType = contentType;
        sourceId = containerCategoryId;
        this.callback = callback;
    }

    /**
     * The activity is not used; every field keeps its default, so the list starts empty and
     * onCreateView calls reload.
     */
    public AudioListFragment(FragmentActivity activity) {

    }

    /**
     * The browse tab's audio page: the list starts empty and is loaded from the audio widget when
     * the view is built (see reload).
     */
    public AudioListFragment(int contentType, BuffetSetting setting) {
        this.contentType = contentType;
        this.setting = setting;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Drops the images that ImageLoader holds in memory each time the fragment stops; they are
        // loaded again when next shown.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built with getActivity(), which is set by onCreate because the fragment is
        // attached by then.
        initDialog();
        // The manager holding this fragment; every detail fragment is added, replaced or removed
        // through it.
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_audio_list, container, false);

        adapter = new AudioListAdapter(getActivity(), audioList, callback, contentType, sourceId, false);
        adapter.setAudioList(audioList, contentType, sourceId);
        StickyListHeadersListView list = (StickyListHeadersListView) rootView.findViewById(AppResources.ViewIds.audio_list_view);
        list.setOnItemClickListener(this);
        list.setOnHeaderClickListener(this);
        list.setOnStickyHeaderOffsetChangedListener(this);
        list.setEmptyView(rootView.findViewById(AppResources.ViewIds.empty_view));
        list.setDrawingListUnderStickyHeader(true);
        list.setAreHeadersSticky(true);
        list.setAdapter(adapter);
        try {
            // Any exception from attaching the list to the tab host is ignored, so the view is
            // still built and returned.
            FragmentTabs.getInstance().attachListView(list, null);
        } catch (Exception e) {
        }

        // The footer is touched only when audio is disabled: hidden for AUDIO content, shown for
        // any other type.
        if (!AppConstants.isAudioEnabled) {
            footerLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.footer_layout);

            if (contentType == ContentType.AUDIO.getIntValue()) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        // A list built without items (the browse tab) loads the audio widget's items.
        if (audioList.isEmpty()) {
            reload();
        }

        return rootView;
    }

    /**
     * Loads the audio widget again and shows its items; needs the view (the adapter) built.
     */
    public void reload() {
        // Before onCreateView the adapter is null, so a call is a no-op instead of a request whose
        // result could not be shown.
        if (adapter == null) {
            return;
        }
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConstants.AUDIO_WIDGET_ID, new RequestListener<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                // Both the cached body and the final result replace the list, so it may be
                // refilled twice, first from the cache and then fresh.
                showAudioList(result);
            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                showAudioList(result);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String err) {
            }
        });
    }

    private void showAudioList(ObAudioWidgetCoreRequestResult result) {
        if (result == null || result.getResult() == null || result.getResult().getWidgets() == null || adapter == null) {
            return;
        }
        // The widgets are copied because updateAudioList sorts its argument in place; this keeps
        // the result's own list in its order. It also clears selectedPosition.
        updateAudioList(new ArrayList<>(result.getResult().getWidgets()), contentType, sourceId);
    }

    /**
     * Back on the audio page: closes the open detail view; false when there was none.
     */
    public boolean canScrollBack() {
        pauseDetailPlayer();
        return removeDetailFragment();
    }

    private void loadAudioWidget(final AudioBookInfo audioItem) {
        // The dialog stays up until the request completes or fails; cached bodies below do not
        // dismiss it.
        progressDialog.show(false, getActivity().getString(AppResources.Strings.common_loading));
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(audioItem.getLinkUrl(), 0, 100, new RequestListener() {

            @Override
            public void onComplete(Object result) {
                onCompleteResult((ObAudioWidgetCoreRequestResult) result);
            }

            @Override
            public void onCachingBody(Object result) {
                onCachingResult((ObAudioWidgetCoreRequestResult) result);
            }

            // Hides the dialog, then builds or updates the detail view from the result.
            public void onCompleteResult(ObAudioWidgetCoreRequestResult result) {
                progressDialog.dismissDialog();
                showAudioWidget(result);
            }

            public void onCachingResult(ObAudioWidgetCoreRequestResult result) {
                // do nothing
            }


            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String err) {
                // Resetting the selection lets the same row be tapped again to retry.
                progressDialog.dismissDialog();
                selectedPosition = -1;
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                progressDialog.dismissDialog();
                selectedPosition = -1;
            }

        });
    }

    private void loadWidgetById(String widgetId) {
        // Stored first so that detail fragments made afterwards receive this id.
        this.widgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {

            @Override
            public void onComplete(Object result) {
                onCompleteResult((WidgetRequestResult) result);
            }

            @Override
            public void onCachingBody(Object result) {
                onCachingResult((WidgetRequestResult) result);
            }

            // Cached and final results both just close the dialog; the result itself is not read.
            public void onCachingResult(WidgetRequestResult result) {
                progressDialog.dismissDialog();
            }

            public void onCompleteResult(WidgetRequestResult result) {
                progressDialog.dismissDialog();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String err) {
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
            }
        });
    }

    private void loadMagazineFromWidget(WidgetRequestResult result) {
        String linkurl = result.getResult().getLinkUrl();
        // Takes everything after the first "?id=": for "shop?id=42" indexOf gives 4, plus 4 is 8,
        // so the id is "42". Without "?id=", indexOf returns -1 and the substring starts at index
        // 3.
        String id = linkurl.substring(linkurl.indexOf("?id=") + "?id=".length(), linkurl.length());
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(id, new RequestListener() {

            @Override
            public void onComplete(Object result) {
                onCompleteResult((MagazineRequestResult) result);
            }

            @Override
            public void onCachingBody(Object result) {
                onCachingResult((MagazineRequestResult) result);
            }

            public void onCachingResult(MagazineRequestResult result) {
                //do nothing
            }

            public void onCompleteResult(MagazineRequestResult result) {
                //do nothing
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String err) {
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
            }
        });
    }

    private void showAudioWidget(ObAudioWidgetCoreRequestResult arr) {
        // A negative selection means the tap was cleared (a failure, a new list or a shown
        // detail), so a late response is dropped.
        if (selectedPosition < 0) {
            return;
        }
        List<AudioBookInfo> widgets = arr.getResult().getWidgets();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With audio enabled one detail fragment is reused: the first response replaces
        // detail_container's content, and later ones pause its playback and pass in only the new
        // widgets, keeping the item it was built with.
        if (AppConstants.isAudioEnabled) {
            if (detailFragment == null) {
                detailFragment = new AudioDetailFragment(widgets, audioList.get(selectedPosition),
                        widgetId, contentType, sourceId, false, callback, selectedPosition);
                transaction.replace(AppResources.ViewIds.detail_container, detailFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            } else {
                detailFragment.pausePlayer();
                detailFragment.setAudioItems(widgets);
            }
        } else {
            // With audio disabled each response adds a new detail fragment over
            // detail_layout_container, built from the current row before the selection is cleared.
            detailFragment = new AudioDetailFragment(widgets, audioList.get(selectedPosition),
                    widgetId, contentType, sourceId, false, callback, selectedPosition);
            transaction.add(AppResources.ViewIds.detail_layout_container, detailFragment);
            // Cleared after use so that tapping the same row again loads it anew.
            selectedPosition = -1;
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // load audio widget when selected
        if (selectedPosition != position) {
            // The request goes out before the selection is set; the response handlers read
            // selectedPosition when they run.
            loadAudioWidget(audioList.get(position));
            selectedPosition = position;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log("browselist", "2");
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView lv, View header, int itemPosition) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    private void initDialog() {
        // Built once; later calls keep the existing dialog.
        if (progressDialog == null) progressDialog = new MessageDialogHelper(getActivity());
    }

    /**
     * Needs onCreateView to have run, since the adapter is used without a null check.
     */
    public void updateAudioList(List<AudioBookInfo> audioList, int contentType, int sourceId) {
        // sort the audio
        Collections.sort(audioList, AppConstants.SortComparators.audioTitleComparator);
        this.audioList = audioList;
        this.contentType = contentType;
        this.sourceId = sourceId;
        // Clearing the selection makes showAudioWidget drop any response still pending for an
        // index into the old list.
        this.selectedPosition = -1;
        adapter.setAudioList(this.audioList, contentType, sourceId);
    }

    static class ViewHolder {
        public TextView textView;
    }

    /**
     * Returns true only when a detail fragment was held and removed.
     */
    public boolean removeDetailFragment() {
        if (detailFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(detailFragment);
            transaction.commit();
            // With the reference cleared, the next audio-enabled response creates a new detail
            // fragment instead of updating the removed one.
            detailFragment = null;
            return true;
        }
        return false;
    }


    public void pauseDetailPlayer() {
        // Does nothing when no detail fragment is held.
        if (detailFragment != null) {
            detailFragment.pausePlayer();
        }
    }

}
