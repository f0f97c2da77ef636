/*
 * Shows a widget list whose content type is chosen by the caller and kept in the fragment
 * arguments. loadData gets widgets through requestSortMenu and shows each non-empty list with its
 * image URL. initViews appends further non-empty pages and sets the auto-load block when a page is
 * empty or missing. getContentType reads the type back from the arguments for each widget.
 */
package melnevex.libv3.ui.v4.dialog;

import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.shopwidget.BaseWidgetListFragment;

public class ContentWidgetFragment extends BaseWidgetListFragment {

    public ContentWidgetFragment() {

    }

    /**
     * The Bundle keeps the id, title and the type's int value so a re-created fragment can restore
     * them. getContentType reads that int value back later.
     */
    public static ContentWidgetFragment newInstance(String id, String titlePage, ContentType type) {
        Bundle args = new Bundle();
        ContentWidgetFragment fragment = new ContentWidgetFragment();
        args.putString("LINK_URL_KEY", id);
        args.putString("TITLE_PAGE_KEY", titlePage);
        args.putInt("CONTENT_TYPE_INT_KEY", type.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        // A non-empty list from either the cached or the completed body is passed to showWidgets.
        // Here only the error path writes dataLoaded, setting it to false. The success paths stop
        // the loading state without touching the flag.
        requestSortMenu(new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    showWidgets(body.getData().getList(), body.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    showWidgets(body.getData().getList(), body.getData().getImageUrl());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                dataLoaded = false;
                setLoading(false);
            }
        });
    }

    @Override
    protected void initViews() {
        // A null body, null data or empty list sets the auto-load block. Any non-empty page is
        // appended to what is already shown. On error only the loading state changes.
        setupWidgetList(new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    appendWidgets(body.getData().getList());
                } else {
                    setAutoLoadBlocked(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    appendWidgets(body.getData().getList());
                } else {
                    setAutoLoadBlocked(true);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                setLoading(false);
            }
        });
    }

    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T widgetInfo) {
        // Falls back to BOOK in two cases: the fragment has no arguments at all, or the
        // content-type key is absent. For example, an instance made through the empty constructor
        // without newInstance reports BOOK. The widgetInfo parameter is not used, so every widget
        // gets the same type.
        if (getArguments() != null) {
            int value = getArguments().getInt("CONTENT_TYPE_INT_KEY", ContentType.BOOK.getIntValue());
            return ContentType.parseType(value);
        } else {
            return ContentType.BOOK;
        }
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    @Override
    protected void onNoData() {

    }



}
