/*
 * Shows widgets in a horizontally scrolling strip inside a vertical list and keeps each strip's
 * scroll position when rows are recycled. setInfo stores the widgets, resets scrollStates to one
 * entry and sets a RowAdapter, whose row count is the size of scrollStates. Each row's TwoWayView
 * uses a DetailItemAdapter over the whole widget list. A tap reports the widget to
 * itemSelectListener and highlights that cell. onScrollStateChanged saves scroll positions into
 * scrollStates, and getView restores them.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.listener.ReviewListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.verticalhorizontallistview.ScrollState;
import org.lucasr.twowayview.TwoWayView;

public class ShowDetailTopView extends LinearLayout {

    private ListView listView;
    /**
     * One saved position per row, indexed by row position; the row adapter's count comes from its
     * size.
     */
    private List<ScrollState> scrollStates = new ArrayList<>();
    /**
     * Every tap in a strip calls this without a null check, so it must be set before the user can
     * tap.
     */
    private ReviewListener itemSelectListener;
    private List<WidgetInfo> widgets = new ArrayList<>();
    /**
     * Set once in the constructor; decides whether strip cells are book or magazine item views.
     */
    private int contentType;

    public void setItemSelectListener(ReviewListener listener) {
        this.itemSelectListener = listener;
    }

    public ShowDetailTopView(Context context, int type) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_seller_container_view, this, true);

        contentType = type;

    }

    /**
     * Keeps the passed list reference and drops any earlier scroll positions: the single new row
     * starts at the first item with zero offset.
     */
    public void setInfo(List<WidgetInfo> info) {
        widgets = info;

        scrollStates.clear();
        scrollStates.add(new ScrollState(0, 0));

        listView = (ListView) findViewById(R.id.list_row);
        RowAdapter adapter = new RowAdapter();
        listView.setAdapter(adapter);

    }

    class RowAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return scrollStates.size();
        }

        @Override
        public Object getItem(int position) {
            return scrollStates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses a row, then binds it to the widgets and to the position saved for this
         * row index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            final RowViewHolder rowHolder;
            if (convertView == null) {
                rowHolder = new RowViewHolder();
                row = inflater.inflate(R.layout.top_seller_row_view, parent, false);
                rowHolder.rowList = (TwoWayView) row.findViewById(R.id.top_seller_list);
                // The adapter itself listens, so every row's scrolling reaches
                // onScrollStateChanged, which tells rows apart by the tag set below.
                rowHolder.rowList.setOnScrollListener(this);

                rowHolder.itemAdapter = new DetailItemAdapter();
                rowHolder.rowList.setAdapter(rowHolder.itemAdapter);
                row.setTag(rowHolder);
            } else {
                rowHolder = (RowViewHolder) row.getTag();
            }

            // set tag for position to get to actual position in onScrollStateChanged()
            rowHolder.rowList.setTag(position);
            rowHolder.itemAdapter.setItems(widgets);

            // restore scroll position
            rowHolder.rowList.setSelectionFromOffset(
                    scrollStates.get(position).getFirstPosition(),
                    scrollStates.get(position).getOffset());

            // A new listener is set on each bind so the handler refers to this row's holder. Its
            // position argument is the cell index within the strip.
            rowHolder.rowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WidgetInfo info = (WidgetInfo) parent.getItemAtPosition(position);
                    itemSelectListener.onWidgetSelected(info, position);

                    rowHolder.itemAdapter.setSelectedPosition(position);
                }
            });

            return row;
        }

        @Override
        public void onScrollStateChanged(TwoWayView view, int scrollState) {
            if (scrollState == SCROLL_STATE_FLING) {
                // don't store changes when auto scrolling, or we might overwrite values
                return;
            }

            // Example: the fourth item is first and its left edge sits 40 pixels before the
            // strip's start. Position 3 and offset -40 are stored, and getView later passes them
            // to setSelectionFromOffset.
            int itemPosition = view.getFirstVisiblePosition();

            // offset of the first visible child
            View currentView = view.getChildAt(0);
            // An empty strip has no child, so its offset is stored as zero.
            int offset = (currentView == null) ? 0 : currentView.getLeft();

            scrollStates.get((Integer) view.getTag()).setFirstPosition(itemPosition);
            scrollStates.get((Integer) view.getTag()).setOffset(offset);
        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        class RowViewHolder {
            TwoWayView rowList;
            DetailItemAdapter itemAdapter;
        }
    }

    /**
     * Cell adapter for one strip; a selectedPosition of -1 means nothing has been selected.
     */
    class DetailItemAdapter extends BaseAdapter {

        private List<WidgetInfo> items = new ArrayList<>();
        private int selectedPosition = -1;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Keeps the passed list reference and redraws the strip.
         */
        private void setItems(List<WidgetInfo> details) {
            items = details;
            notifyDataSetChanged();
        }

        /**
         * The adapter reports a data change, so every visible cell rebinds and picks up the new
         * highlight.
         */
        private void setSelectedPosition(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View cell = convertView;
            // The cell class depends only on contentType, which this view never changes, so a
            // recycled cell always has the class cast to below.
            if (cell == null) {
                if (contentType == ContentType.BOOK.getIntValue()) {
                    cell = new ShowDetailTopViewBookItem(getContext());
                } else {
                    cell = new ShowDetailTopViewMagazineItem(getContext());
                }
            }

            if (contentType == ContentType.BOOK.getIntValue()) {
                ShowDetailTopViewBookItem bookCell;
                bookCell = (ShowDetailTopViewBookItem) cell;
                bookCell.setInfo(items.get(position));

                // While nothing is selected, cells keep whatever highlight state they already
                // have; once a cell is selected, every bind shows or hides the highlight.
                if (selectedPosition != -1) {
                    if (selectedPosition == position) {
                        bookCell.showHighlight();
                    } else {
                        bookCell.hideHighlight();
                    }
                }

                cell = bookCell;
            } else {
                ShowDetailTopViewMagazineItem magazineCell;
                magazineCell = (ShowDetailTopViewMagazineItem) cell;
                magazineCell.setInfo(items.get(position));

                if (selectedPosition != -1) {
                    if (selectedPosition == position) {
                        magazineCell.showHighlight();
                    } else {
                        magazineCell.hideHighlight();
                    }
                }

                cell = magazineCell;
            }

            return cell;
        }
    }

}
