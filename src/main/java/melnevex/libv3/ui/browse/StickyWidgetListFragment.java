/*
 * Lists widgets sorted by title under sticky headers; tapping one fetches its details and shows
 * them in a WidgetListFragment in a detail container. onItemClick starts loadWidgetDetail and then
 * records selectedPosition, and the request callbacks use that position and selectedId in
 * showMagazineFragment. Magazines with subType 0 show the fetched widget's sub-widgets directly;
 * other types fetch the first sub-widget through loadWidgetById and show its sub-widgets. The
 * loading dialog opened at the start is closed in the result, failure and error paths of these
 * callbacks.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.app.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyWidgetListFragment extends Fragment
        implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    public static final int DEFAULT_MODE = 0;

    private static final int MODE_LIST = DEFAULT_MODE;
    private static final int MODE_GRID = 1;

    private View rootView;
    private ProgressBar progressBar;

    private StickyWidgetAdapter adapter;

    private WidgetListFragment detailFragment;
    private MessageDialogHelper loadingDialog;

    /**
     * Holds the id of the widget the detail shows. loadWidgetById overwrites the tapped widget's
     * id with the id of its first sub-widget.
     */
    private String selectedId = "";
    /**
     * A value of -1 means nothing is selected, so the first tap on any row, row 0 included, starts
     * a load.
     */
    private int selectedPosition = -1;

    private List<WidgetInfo> widgets = new ArrayList<>();
    private int contentType;
    private int subType;
    private AudioListCallback followHandler;

    public StickyWidgetListFragment(FragmentActivity activity) {
    }

    /**
     * Collections.sort works in place, so the caller's own list is reordered by title. List-view
     * positions then index this sorted order.
     */
    public StickyWidgetListFragment(List<WidgetInfo> widgetInfoList, int contentType, int subType) {
        Collections.sort(widgetInfoList, AppConstants.SortComparators.widgetTitleComparator);
        this.widgets = widgetInfoList;
        this.contentType = contentType;
        this.subType = subType;
    }

    public StickyWidgetListFragment(List<WidgetInfo> widgetInfoList, int contentType, int subType, AudioListCallback followHandler) {
        Collections.sort(widgetInfoList, AppConstants.SortComparators.widgetTitleComparator);
        this.widgets = widgetInfoList;
        this.contentType = contentType;
        this.subType = subType;
        this.followHandler = followHandler;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Releases Universal Image Loader's in-memory bitmap cache every time the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is created here, before any tap can reach loadWidgetDetail, which shows it.
        ensureDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(AppResources.LayoutIds.fragment_sticky_widget_list, container, false);

        adapter = new StickyWidgetAdapter(getActivity(), widgets, followHandler, contentType, subType, false);
        adapter.updateData(widgets, contentType, subType);

        StickyListHeadersListView listView = (StickyListHeadersListView) rootView.findViewById(AppResources.ViewIds.sticky_list);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        // The empty view stands in for the list while the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(AppResources.ViewIds.empty_view));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(adapter);

        // Any exception from the shared tabs instance is swallowed, so the list view is still
        // returned and shown.
        try {
            FragmentTabs.getMainInstance().attachStickyList(listView, null);
        } catch (Exception e) {

        }

        return rootView;
    }

    static class ViewHolder {
        public TextView title;
    }

    private void loadWidgetDetail(final WidgetInfo info) {
        // Recorded before the request. The callbacks pass it on to the detail unless the chain
        // replaces it with a sub-widget id.
        selectedId = info.getId();
        loadingDialog.show(false, getActivity().getString(AppResources.StringIds.loading));
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(info.getId(), new RequestListener() {
            @Override
            public void onCachingBody(Object result) {
                handleCachingResult((WidgetRequestResult) result);
            }

            @Override
            public void onComplete(Object result) {
                handleCompleteResult((WidgetRequestResult) result);
            }

            // onCachingBody and onComplete run the same steps. If both fire, the detail is built
            // twice and the second replace swaps out the first.
            public void handleCachingResult(WidgetRequestResult result) {

                // getString throws once the fragment is detached. The try keeps a late callback
                // from crashing, and in that case no toast appears.
                if (result == null) {
                    try {
                        loadingDialog.dismissDialog();
                        Toast.makeText(getActivity(), getString(AppResources.StringIds.load_failed), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {

                    }
                    return;
                }

                // Magazines with subType 0 show the fetched widget's sub-widgets at once. Every
                // other pair fetches the first sub-widget and keeps the dialog open until that
                // request answers, so this branch needs a non-empty sub-widget list.
                if (contentType == ContentType.MAGAZINE.getIntValue() && subType == 0) {
                    loadingDialog.dismissDialog();
                    loadMagazineInfo(result);
                    showMagazineFragment(result);
                } else {
                    loadWidgetById(result.getResult().getSubListSubwidgets().get(0).getId());
                }

            }

            // Applies the same steps as handleCachingResult to the onComplete result.
            public void handleCompleteResult(WidgetRequestResult result) {

                if (result == null) {
                    try {
                        loadingDialog.dismissDialog();
                        Toast.makeText(getActivity(), getString(AppResources.StringIds.load_failed), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {

                    }
                    return;
                }

                if (contentType == ContentType.MAGAZINE.getIntValue() && subType == 0) {
                    loadingDialog.dismissDialog();
                    loadMagazineInfo(result);
                    showMagazineFragment(result);
                } else {
                    loadWidgetById(result.getResult().getSubListSubwidgets().get(0).getId());
                }

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                // Closes the dialog and shows a toast. The selection that onItemClick made stays,
                // so tapping the same row again does nothing.
                try {
                    loadingDialog.dismissDialog();
                    Toast.makeText(getActivity(), getString(AppResources.StringIds.load_failed), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
            }
        });
    }

    private void loadWidgetById(String widgetId) {
        // Replaces the tapped widget's id, so the detail fragment pages through the sub-widgets of
        // this child widget.
        selectedId = widgetId;

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object result) {
                handleCachingResult((WidgetRequestResult) result);
            }

            @Override
            public void onComplete(Object result) {
                handleCompleteResult((WidgetRequestResult) result);
            }

            public void handleCachingResult(WidgetRequestResult result) {
                // Closes the dialog that loadWidgetDetail opened and left up for this second
                // request.
                loadingDialog.dismissDialog();
                showMagazineFragment(result);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                loadingDialog.dismissDialog();
                showMagazineFragment(result);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                try {
                    loadingDialog.dismissDialog();
                    Toast.makeText(getActivity(), getString(AppResources.StringIds.load_failed), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
            }
        });
    }

    private void loadMagazineInfo(WidgetRequestResult result) {
        if (result.getResult() == null || TextUtils.isEmpty(result.getResult().getLinkUrl())) {
            return;
        }

        // The magazine id is the part of the link after "?id="
        String url = result.getResult().getLinkUrl();
        // For example, with the link "a/b?id=42", idIndex is 3 and the id starts at 3 + 4 = 7,
        // giving "42". Anything after the id, such as further query parameters, stays part of it.
        int idIndex = url.indexOf("?id=");
        // A link without "?id=" starts no request.
        if (idIndex < 0) {
            return;
        }
        final String magazineId = url.substring(idIndex + "?id=".length(), url.length());

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(magazineId, new RequestListener() {
            @Override
            public void onCachingBody(Object result) {
                handleCachingMagazine((MagazineRequestResult) result);
            }

            @Override
            public void onComplete(Object result) {
                handleCompleteMagazine((MagazineRequestResult) result);
            }

            public void handleCachingMagazine(MagazineRequestResult out) {

            }

            public void handleCompleteMagazine(MagazineRequestResult result) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
            }
        });
    }

    private void showMagazineFragment(WidgetRequestResult result) {
        List<WidgetInfo> list = result.getResult().getSubListSubwidgets();
        // Reads selectedPosition, which onItemClick assigns just after starting the request, so by
        // the time a callback gets here it must hold the tapped row. isMagazine is passed as false
        // for both content types.
        detailFragment = new WidgetListFragment(list, widgets.get(selectedPosition), selectedId, contentType, subType, false, followHandler, selectedPosition);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Books go to book_detail_container and every other content type goes to
        // magazine_detail_container. No tag is given, so the detail is reachable only through
        // detailFragment.
        if (contentType == ContentType.BOOK.getIntValue()) {
            transaction.replace(AppResources.ViewIds.book_detail_container, detailFragment);
        } else {
            transaction.replace(AppResources.ViewIds.magazine_detail_container, detailFragment);
        }

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView listView, View header, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the row already selected starts nothing. Tapping row 3 and then row 3 again
        // loads only once; tapping row 5 next loads again.
        if (selectedPosition != position) {
            loadWidgetDetail(widgets.get(position));
            selectedPosition = position;
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView listView,
                  View header, int i, long id, boolean flag) {
    }

    private void ensureDialog() {
        // The dialog is made once per fragment instance, however often this runs.
        if (loadingDialog == null) {
            loadingDialog = new MessageDialogHelper(getActivity());
        }
    }

    public void showLoading() {
        rootView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void setData(List<WidgetInfo> widgetInfoList, int contentType, int subType) {
        // Sorts in place, resets the selection so any row can load again, and pushes the new data
        // to the adapter, which exists only after onCreateView.
        Collections.sort(widgetInfoList, AppConstants.SortComparators.widgetTitleComparator);
        this.widgets = widgetInfoList;
        this.contentType = contentType;
        this.subType = subType;
        selectedPosition = -1;
        adapter.updateData(widgets, this.contentType, this.subType);
    }

    public void setWidgets(List<WidgetInfo> widgetInfoList) {
        // Unlike setData, it leaves selectedPosition, the type fields and the adapter as they are.
        Collections.sort(widgetInfoList, AppConstants.SortComparators.widgetTitleComparator);
        this.widgets = widgetInfoList;
    }

    public void setFollowState(boolean followState) {
        // detailFragment exists only after showMagazineFragment has shown a detail.
        detailFragment.setFollowState(followState);
    }

}
