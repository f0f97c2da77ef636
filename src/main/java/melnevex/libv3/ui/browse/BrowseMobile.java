package melnevex.libv3.ui.browse;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.listener.ItemSelectListener;
import melnevex.libv3.service.shop.WidgetInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One content type's page of the browse tab (phone form): two list choices on top (the primary
 * list, i.e. authors for books or titles for magazines, and the publishers) over the chosen list,
 * title-sorted under sticky letter headers. Choosing a list and tapping a widget are reported to
 * the ItemSelectListener, which loads the list or opens the widget.
 */
public class BrowseMobile extends LinearLayout {

    private final TextView primaryTab;
    private final TextView publisherTab;
    private final StickyListHeadersListView listView;
    private final StickyWidgetAdapter adapter;
    private List<WidgetInfo> widgets = new ArrayList<>();
    private ItemSelectListener itemSelectListener;
    private int type;
    private int selectedTab;

    public BrowseMobile(Activity activity, AudioListCallback followHandler, int contentType, int selectedTab) {
        super(activity);
        setOrientation(VERTICAL);
        this.type = contentType;
        this.selectedTab = selectedTab;

        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(HORIZONTAL);
        primaryTab = createTab(activity, BrowseFragment.MODE_PRIMARY);
        publisherTab = createTab(activity, BrowseFragment.MODE_TERTIARY);
        tabs.addView(primaryTab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(publisherTab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new StickyListHeadersListView(activity);
        adapter = new StickyWidgetAdapter(activity, widgets, followHandler, contentType, selectedTab, false);
        listView.setAdapter(adapter);
        listView.setAreHeadersSticky(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectListener != null && position >= 0 && position < widgets.size()) {
                    itemSelectListener.onWidgetSelected(widgets.get(position), type, BrowseMobile.this.selectedTab, position);
                }
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        updateTabs();
    }

    private TextView createTab(Activity activity, final int tab) {
        TextView view = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        return view;
    }

    /**
     * Chooses a list; the listener loads it and hands it back through setInfo.
     */
    void selectTab(int tab) {
        selectedTab = tab;
        updateTabs();
        if (itemSelectListener != null) {
            itemSelectListener.onSelectionChanged(tab, type);
        }
    }

    private void updateTabs() {
        primaryTab.setText(type == ContentType.BOOK.getIntValue() ? "Authors" : "Titles");
        publisherTab.setText("Publishers");
        primaryTab.setTypeface(null, selectedTab == BrowseFragment.MODE_PRIMARY ? Typeface.BOLD : Typeface.NORMAL);
        publisherTab.setTypeface(null, selectedTab == BrowseFragment.MODE_TERTIARY ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * The page asks for its chosen list the first time it is shown while still empty.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (widgets.isEmpty() && itemSelectListener != null) {
            itemSelectListener.onSelectionChanged(selectedTab, type);
        }
    }

    public void setType(int type) {
        this.type = type;
        updateTabs();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Shows a newly chosen list from its top; showCover shows each widget's cover (magazine titles).
     */
    public void setInfo(List<WidgetInfo> widgetInfoList, boolean showCover) {
        adapter.setShowCover(showCover);
        showList(widgetInfoList);
        listView.setSelection(0);
    }

    /**
     * Shows a reloaded version of the list in place (the scroll position stays).
     */
    public void setUpdateList(List<WidgetInfo> widgetInfoList) {
        showList(widgetInfoList);
    }

    private void showList(List<WidgetInfo> widgetInfoList) {
        List<WidgetInfo> sorted = widgetInfoList != null ? new ArrayList<>(widgetInfoList) : new ArrayList<WidgetInfo>();
        Collections.sort(sorted, AppConstants.SortComparators.widgetTitleComparator);
        widgets = sorted;
        adapter.updateData(widgets, type, selectedTab);
    }
}
