/*
 * Shows a grid of widgets typed as SKILLLANE. loadData asks requestSortMenu for the widgets, sets
 * dataLoaded on either success callback and shows a non-empty list with its image URL. initViews
 * sets up paging with setupWidgetList, appending non-empty pages and setting the auto-load block
 * on empty ones. The column count follows the audio setting.
 */
package melnevex.libv3.ui.v4.dialog;

import android.os.Bundle;

import com.app.AppConstants;
import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.shopwidget.BaseWidgetListFragment;

public class SkillLaneWidgetFragment extends BaseWidgetListFragment {

    public SkillLaneWidgetFragment() {
    }

    /**
     * Stores the id, the title and the fixed SKILLLANE type in the arguments. The stored type
     * matches what getContentType returns.
     */
    public static SkillLaneWidgetFragment newInstance(String id, String titlePage) {
        SkillLaneWidgetFragment fragment = new SkillLaneWidgetFragment();
        Bundle args = new Bundle();
        args.putString("LINK_URL_KEY", id);
        args.putString("TITLE_PAGE_KEY", titlePage);
        args.putInt("CONTENT_TYPE_INT_KEY", ContentType.SKILLLANE.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        // Uses the span-count integer resource when audio is enabled, and exactly 2 columns
        // otherwise.
        return AppConstants.isAudioEnabled ? getResources().getInteger(AppResources.IntegerResources.widget_span_count) : 2;
    }

    @Override
    protected void onNoData() {

    }

    @Override
    protected void loadData() {
        // A success sets dataLoaded to true even when the list turns out empty. An error sets it
        // to false. Both paths stop the loading state first.
        requestSortMenu(new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 body) {
                dataLoaded = true;
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    showWidgets(body.getData().getList(), body.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 body) {
                dataLoaded = true;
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
    protected String getEmptyText() {
        return "";
    }

    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T widgetInfo) {
        // The widgetInfo parameter is ignored, so every widget reports SKILLLANE.
        return ContentType.SKILLLANE;
    }

    @Override
    protected void initViews() {
        // Each non-empty page from either callback is appended. A null body, null data or empty
        // list sets the auto-load block instead. An error only clears the loading state.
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
}
