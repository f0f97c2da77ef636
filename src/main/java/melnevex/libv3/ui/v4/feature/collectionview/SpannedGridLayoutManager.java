/*
 * Lays out a vertically scrolling grid in which an item may span several columns and rows. On
 * every layout pass, updateCellSize derives the row height and column edges from the width, span
 * count and aspect ratio. assignCellPlacements then packs all items greedily into cells and
 * records, for each row, the adapter position of its first item. Filling and scrolling work in
 * whole rows: fillRow attaches every item of a row, and rows joined by a tall item go together,
 * while recycleRowsFrom detaches a row. The firstRow/lastRow and firstPosition/lastPosition
 * anchors track the attached range, which must stay contiguous and in adapter order, because a
 * child's index is computed as its position minus firstPosition.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;

public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    private int spanCount = 1;
    private float aspectRatio = 1;
    /**
     * Keyed by the loop index used in assignCellPlacements, which fillRow also treats as the
     * adapter position. The array is rebuilt on every layout pass.
     */
    private SparseArray<CellPlacement> cellPlacements;
    /**
     * The index is the row number and the value is the adapter position of the first item placed
     * in that row. Rows covered by a tall item repeat the position recorded for the row where that
     * item starts.
     */
    private List<Integer> rowStarts;
    /**
     * Scratch rect reused by measureChildWithSpecs for decoration insets, so it only ever holds
     * the values of the last child measured.
     */
    private final Rect decorInsets = new Rect();
    /**
     * Holds spanCount + 1 x positions: column c runs from columnOffsets[c] to columnOffsets[c +
     * 1], and the last entry equals paddingLeft plus the usable width.
     */
    private int[] columnOffsets;
    private SpanSizeLookup spanSizeLookup;
    /**
     * Set by scrollToPosition and cleared by the next onLayoutChildren, which then puts firstRow
     * at the top instead of keeping the current scroll offset.
     */
    private boolean pendingScroll;

    /**
     * firstRow and lastRow hold row numbers, while firstPosition and lastPosition hold adapter
     * positions (see refreshAnchor and fillRow). Mixing them up shifts the wrong edge.
     */
    private int totalRows;
    private int firstPosition;
    private int firstRow;
    private int lastPosition;
    private int lastRow;
    /**
     * Height of one row in pixels. Multiplying a row number by it gives that row's offset from row
     * 0.
     */
    private int cellSize;

    public interface SpanSizeLookup {
        /**
         * Called for every item on each layout pass with a post-layout adapter position.
         */
        SpanSize getSpanSize(int position);
    }

    private static class CellPlacement {

        final int row;
        final int rowSpan;
        final int column;
        final int columnSpan;

        CellPlacement(int row, int rowSpan, int column, int columnSpan) {
            this.row = row;
            this.rowSpan = rowSpan;
            this.column = column;
            this.columnSpan = columnSpan;
        }
    }

    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup, int spanCount, float aspectRatio) {
        this.spanSizeLookup = spanSizeLookup;
        this.spanCount = spanCount;
        this.aspectRatio = aspectRatio;
        setAutoMeasureEnabled(true);
    }

    /**
     * The aspectRatio attribute is required: if it is missing, or is not width:height with two
     * positive numbers, parseAspectRatio throws and construction fails. spanCount defaults to 1.
     */
    @Keep
    public SpannedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.Styleables.SpannedGridLayoutManager, defStyleAttr, defStyleRes);

        spanCount = arr.getInt(AppResources.Styleables.SpannedGridLayoutManager_spanCount, 1);
        parseAspectRatio(arr.getString(AppResources.Styleables.SpannedGridLayoutManager_aspectRatio));
        arr.getInt(AppResources.Styleables.SpannedGridLayoutManager_android_orientation, 1);

        arr.recycle();
        setAutoMeasureEnabled(true);
    }

    public void setSpanSizeLookup(@NonNull SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Cell size and placements are recomputed before any fill, because fillRow and all the row
        // lookups read both of them.
        updateCellSize();

        assignCellPlacements(recycler, state);

        int itemCount = state.getItemCount();
        // With no items, all views are scrapped and the anchors reset to row 0. Row 0's start is
        // always recorded, because assignCellPlacements seeds it.
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler);
            firstRow = 0;
            refreshAnchor();
            return;
        }

        int childTop = 0;
        int fillOffset = getPaddingTop();
        // Example: firstRow 4 with cellSize 300 gives a fillOffset of -1200, so the top of row 4
        // lands at y 0.
        if (pendingScroll) {
            fillOffset = -(firstRow * cellSize);
            pendingScroll = false;
        } else if (getChildCount() != 0) {
            childTop = getDecoratedTop(getChildAt(0)); // first attached child
            fillOffset = childTop - (firstRow * cellSize); // normalized
            refreshAnchor();
        }

        // Every child is scrapped, and views that are still valid come back from the scrap inside
        // fillRow.
        detachAndScrapAttachedViews(recycler);

        int fillItem = firstRow;
        // fillSpace counts down from the height below the first child's top. The loop's fillItem
        // == firstRow clause lets the anchor row be filled even when lastPosition already equals
        // itemCount - 1, as with a single item, where both are 0.
        int fillSpace = getHeight() - childTop;

        // lastPosition is an adapter position, so filling stops at the last item or once the space is
        // used up.
        while (fillSpace > 0 && (fillItem == firstRow || lastPosition < itemCount - 1)) {
            int consumed = fillRow(fillItem, fillOffset, recycler, state);
            fillSpace -= consumed;
            // getNextRowStart skips rows whose items were already attached together with a tall
            // item.
            fillItem = getNextRowStart(fillItem);
        }

        onLayoutFinished(recycler, state, fillOffset);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Any params are rewrapped into this class's LayoutParams, keeping the margins when
        // present, because fillRow and getChildSpan cast to that type.
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) :
                new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Returning false for other types makes RecyclerView convert them through
        // generateLayoutParams before the child is added.
        return lp instanceof LayoutParams;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Old views and anchors refer to the previous adapter's positions. After the reset,
        // rowStarts is null, so computeVerticalScrollRange reports 0 until the next layout.
        removeAllViews();
        resetState();
    }

    /**
     * dx is the vertical delta here; a positive value moves content up to reveal lower rows. Each
     * call attaches at most one row and recycles at most one, then shifts every child by -dx and
     * returns the distance actually used.
     */
    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }

        int childTop = getDecoratedTop(getChildAt(0));
        // fillOffset is the virtual top of row 0, which is the value fillRow expects as fillStart.
        int fillOffset = childTop - (firstRow * cellSize);

        if (dx < 0) {
            if (firstRow == 0) {
                // At the top, the delta is clamped so the first child stops at paddingTop. For
                // example, paddingTop 0, childTop -50 and dx -80 give max(-80, -50) = -50.
                dx = Math.max(dx, -(getPaddingTop() - childTop));
            }

            // The row above is attached only once the first child's top would reach y 0 or below.
            // fillRow inserts it at child index 0 and moves firstRow up to it.
            if (childTop - dx >= 0 && firstRow - 1 >= 0) {
                fillRow(firstRow - 1, fillOffset, recycler, state);
            }

            // getRowStart(lastRow) - firstPosition turns an adapter position into a child index.
            int childBottom = getDecoratedTop(getChildAt(getRowStart(lastRow) - firstPosition)) - dx;
            // The last row is dropped once the top of its first item would lie below the bottom
            // edge.
            if (childBottom > getHeight()) {
                recycleRowsFrom(lastRow, recycler, state);
            }
        } else {
            childTop = getDecoratedBottom(getChildAt(getChildCount() - 1));

            if (lastPosition == (getItemCount() - 1)) {
                // When the last item is attached, the delta is capped so the last child's bottom
                // stops paddingBottom above the edge. For example, height 1000, paddingBottom 20
                // and bottom 1100 allow 120, so the bottom ends at 980.
                dx = Math.min(dx, Math.max(childTop - getHeight() + getPaddingBottom(), 0));
            }

            int childBottom = childTop - dx;
            if (childBottom < getHeight() && lastRow + 1 < getRowStartCount()) {
                fillRow(lastRow + 1, fillOffset, recycler, state);
            }

            // getRowEndIndex(firstRow) - firstPosition is the child index of the first row's last
            // item. Once that item's bottom would pass y 0, the whole first row is recycled.
            int childTop2 = getDecoratedBottom(getChildAt(getRowEndIndex(firstRow, state) - firstPosition)) - dx;
            if (childTop2 < 0) {
                recycleRowsFrom(firstRow, recycler, state);
            }
        }


        offsetChildrenVertical(-dx);
        return dx;
    }

    @Override
    public void scrollToPosition(int newPosition) {
        // Positions past the end are clamped to the last item. refreshAnchor may then move
        // firstRow up further so that the final rows can still fill the view.
        firstRow = getRowOfItem(newPosition >= getItemCount() ? getItemCount() - 1 : newPosition);
        refreshAnchor();
        // Together with removeAllViews, this flag makes the next onLayoutChildren fill from
        // scratch with firstRow at the top.
        pendingScroll = true;
        removeAllViews();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        int finalPosition = position >= getItemCount() ? getItemCount() - 1 : position;
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The sign follows whether the target row lies below or above firstRow, scaled by
                // cellSize.
                int direction = getRowOfItem(targetPosition) - firstRow;
                return new PointF(0, direction * cellSize);
            }
        };
        linearSmoothScroller.setTargetPosition(finalPosition);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (rowStarts == null) return 0;
        // Example: 3 recorded rows, cellSize 300 and padding of 10 at top and bottom give 920.
        return getRowStartCount() * cellSize + getPaddingTop() + getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) return 0;
        int childTop = getDecoratedTop(getChildAt(0));
        // Example: paddingTop 0, firstRow 4, cellSize 300 and a first child top of -50 give 1250
        // pixels already scrolled.
        return getPaddingTop() + (firstRow * cellSize) - childTop;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    @Override
    public View findViewByPosition(int position) {
        // firstPosition and lastPosition are adapter positions. The child index is the offset from
        // firstPosition.
        if (position < firstPosition || position > lastPosition) {
            return null;
        }
        return getChildAt(position - firstPosition);
    }

    /**
     * Given a position for an item, calculate which row that position is in.
     */
    private int getRowOfItem(int position) {
        // Returns -1 for a position that has no placement, such as one past the end of the last
        // layout pass.
        return position < cellPlacements.size() ? cellPlacements.get(position).row : -1;
    }

    /**
     * Given a row, find the adapter position of the first item in that row.
     */
    private int getRowStart(int row) {
        // Throws IndexOutOfBoundsException for a row not yet recorded.
        return rowStarts.get(row);
    }

    /**
     * Given a row, find the adapter position of the last item in that row.
     */
    private int getRowEndIndex(int row, RecyclerView.State state) {
        int nextRow = getNextRowStart(row);
        // Example with rowStarts [0, 0, 3]: for row 0 the next start is row 2, so the end is 3 - 1
        // = 2. For the last row, the end is itemCount - 1.
        return nextRow != getRowStartCount() ? getRowStart(nextRow) - 1 : state.getItemCount() - 1;
    }

    /**
     * Given a row, find the row number of the next row (it may not be the next row if
     * the current row contained an item that spans multiple rows).
     */
    private int getNextRowStart(int row) {
        int nextRow = row + 1;
        int rowStart = getRowStart(row);
        // Example: with rowStarts [0, 0, 3] and row 0, the result is 2, because row 1 repeats
        // start 0. After the last row, the result equals getRowStartCount().
        while (nextRow < getRowStartCount() && getRowStart(nextRow) == rowStart) {
            nextRow++;
        }

        return nextRow;
    }

    public int getFirstVisiblePosition() {
        // This is the first attached item, whose row may still sit partly above the top edge,
        // because rows are recycled only once they are wholly above it.
        return firstPosition;
    }

    private void assignCellPlacements(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        cellPlacements = new SparseArray<>(itemCount);
        rowStarts = new ArrayList<>();
        ensureRowStart(0, 0);

        int currentRow = 0;
        int currentColumn = 0;
        // heights[c] holds the first row not yet taken in column c.
        int[] heights = new int[spanCount];
        int adapterPos;
        for (int j = 0; j < itemCount; j++) {
            // j is the pre-layout index; the converted position is used only to ask the lookup for
            // a span.
            adapterPos = recycler.convertPreLayoutPositionToPostLayout(j);
            SpanSize span;
            if (adapterPos != RecyclerView.NO_POSITION) {
                span = spanSizeLookup.getSpanSize(adapterPos);
            } else {
                // View has been removed.
                // Use the last known span size from the child layout params.
                span = getChildSpan(j);
            }

            // Over-wide spans are clamped in the SpanSize object itself, so the instance the
            // lookup returned is changed.
            if (span.spanX > spanCount) {
                span.spanX = spanCount;
            }

            // Example with spanCount 3: item 0 (2x2) takes rows 0-1 and columns 0-1, and item 1
            // (1x1) takes row 0, column 2. Item 2 finds columns 0-1 still taken in row 1 and lands
            // at row 1, column 2, and item 3 opens row 2. rowStarts becomes [0, 0, 3] and
            // totalRows becomes 3.
            boolean placed = false;
            while (!placed) {
                if (currentColumn + span.spanX <= spanCount) {
                    while (!placed) {
                        if (heights[currentColumn] <= currentRow) {
                            cellPlacements.put(j, new CellPlacement(currentRow, span.spanY, currentColumn, span.spanX));
                            for (int i = 0; i < span.spanX; i++) {
                                heights[currentColumn + i] = currentRow + span.spanY;
                            }

                            // The rows this tall item reaches into are recorded with the current
                            // row's start, so fillRow later lays them out together with it.
                            if (span.spanY > 1) {
                                int rowStart = getRowStart(currentRow);
                                for (int i = 1; i < span.spanY; i++) {
                                    ensureRowStart(currentRow + i, rowStart);
                                }
                            }

                            currentColumn += span.spanX;
                            placed = true;
                        } else {
                            // When the starting column is taken, the search moves right. Once the
                            // span no longer fits, it continues at column 0 of the next row, which
                            // starts at item j if that row is not yet recorded.
                            currentColumn += 1;
                            if (currentColumn + span.spanX > spanCount) {
                                currentRow = currentRow + 1;
                                currentColumn = 0;
                                ensureRowStart(currentRow, j);
                                break;
                            }
                        }
                    }
                } else {
                    // An item too wide for the rest of the row starts the next row.
                    currentRow = currentRow + 1;
                    currentColumn = 0;
                    ensureRowStart(currentRow, j);
                }
            }
        }

        // totalRows is the largest first-free row over all columns, which is the number of rows
        // the grid occupies.
        totalRows = heights[0];
        for (int height : heights) {
            if (height > totalRows) {
                totalRows = height;
            }
        }

    }

    /**
     * Only attached children are searched; without a match, the item falls back to a 1x1 span.
     */
    private SpanSize getChildSpan(int adapterPos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapterPos == getPosition(child)) {
                final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                return new SpanSize(layoutParams.spanX, layoutParams.spanY);
            }
        }
        return SpanSize.DEFAULT_SPAN;
    }

    /**
     * Given a row index, keep a record of that mapping to the first item in this row.
     *
     * @param row           Row number of interest.
     * @param firstPosition Adapter position of the first item in the row.
     */
    private void ensureRowStart(int row, int firstPosition) {
        // Appends at most one entry and never overwrites one, so the first position recorded for a
        // row stays. Callers therefore record rows in increasing order.
        if (getRowStartCount() >= row + 1) return;
        rowStarts.add(firstPosition);
    }

    /**
     * @return The number of rows whose first item is known.
     */
    private int getRowStartCount() {
        return rowStarts.size();
    }

    /**
     * startItem is a row number. Every position from that row's start through its end is laid out
     * at exactly its column width and rowSpan * cellSize. Returns the pixels used, or 0 if lp.isItemRemoved()
     * was true for any view.
     */
    private int fillRow(int startItem, int fillStart, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int rowNeeded = getRowStart(startItem);
        final int rowEndIndex = getRowEndIndex(startItem, state);
        boolean removeRow = false;
        // Rows above firstRow go in at index 0 so that child order keeps matching adapter order.
        int childPos = startItem < firstRow ? 0 : getChildCount();
        for (int i = rowNeeded; i <= rowEndIndex; i++) {
            View view = recycler.getViewForPosition(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            removeRow |= lp.isItemRemoved();

            CellPlacement placement = cellPlacements.get(i);

            addView(view, childPos++);
            // Example with columnOffsets [0, 333, 666, 1000]: an item at column 0 spanning 2
            // columns gets a 666 px slot, and a 2-row item gets a 2 * cellSize slot. lp.width and
            // lp.height then pick the final specs, with height treated as the scrolling axis.
            measureChildWithSpecs(
                    view,
                    getChildMeasureSpec(columnOffsets[placement.column + placement.columnSpan] - columnOffsets[placement.column],
                            View.MeasureSpec.EXACTLY,
                            0,
                            lp.width,
                            false),
                    getChildMeasureSpec(placement.rowSpan * cellSize,
                            View.MeasureSpec.EXACTLY,
                            0,
                            lp.height,
                            true));

            int left = columnOffsets[placement.column] + lp.leftMargin;
            // fillStart is the virtual top of row 0, so with fillStart -600 and cellSize 300, an
            // item in row 3 starts at y 300.
            int top = fillStart + (placement.row * cellSize) + lp.topMargin;
            layoutDecorated(view,
                    left,
                    top,
                    left + getDecoratedMeasuredWidth(view),
                    top + getDecoratedMeasuredHeight(view));

            // The spans are stored on the params so that getChildSpan can recover them if the item
            // is removed before the next pass.
            lp.spanX = placement.columnSpan;
            lp.spanY = placement.rowSpan;
        }

        // The anchors only widen here, which is why refreshAnchor collapses them before a fill.
        if (rowNeeded < firstPosition) {
            firstPosition = rowNeeded;
            firstRow = getRowOfItem(firstPosition);
        }
        if (rowEndIndex > lastPosition) {
            lastPosition = rowEndIndex;
            lastRow = getRowOfItem(lastPosition);
        }

        if (removeRow) return 0;

        CellPlacement firstPlacement = cellPlacements.get(rowNeeded);
        CellPlacement lastPlacement = cellPlacements.get(rowEndIndex);
        // Example with rowStarts [0, 0, 3]: row 0 fills items 0 to 2, the first at row 0 and the
        // last at row 1 with rowSpan 1. That gives (1 + 1 - 0) * cellSize.
        return (lastPlacement.row + lastPlacement.rowSpan - firstPlacement.row) * cellSize;
    }

    private void recycleRowsFrom(int lastVisibleItem, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int startIdx = getRowStart(lastVisibleItem);
        int endIdx = getRowEndIndex(lastVisibleItem, state);
        // Children are removed from the row's last item downward, so the lower child indices stay
        // valid while removing.
        for (int j = endIdx; j >= startIdx; j--) {
            removeAndRecycleViewAt(j - firstPosition, recycler);
        }
        // Dropping the top row moves firstPosition past it, and dropping the bottom row moves
        // lastPosition before it.
        if (lastVisibleItem == firstRow) {
            firstPosition = endIdx + 1;
            firstRow = getRowOfItem(firstPosition);
        }
        if (lastVisibleItem == lastRow) {
            lastPosition = startIdx - 1;
            lastRow = getRowOfItem(lastPosition);
        }
    }

    private void updateCellSize() {
        int insetHorz = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 1000, no padding, spanCount 3 and aspectRatio 1.5 give 333 px, then 222
        // px per row.
        cellSize = (int) Math.floor(insetHorz / spanCount);
        cellSize = (int) Math.floor(cellSize * (1 / aspectRatio));
        computeColumnOffsets();
    }

    private void resetState() {
        cellPlacements = null;
        rowStarts = null;
        firstPosition = 0;
        firstRow = 0;
        lastPosition = 0;
        lastRow = 0;
        cellSize = 0;
        pendingScroll = false;
    }

    private void refreshAnchor() {
        int maxStartItem = getAnchorLimit();

        // firstRow is clamped to getAnchorLimit, then both positions collapse onto that row's
        // start, so the next fillRow calls can only extend them.
        if (firstRow > maxStartItem) {
            firstRow = maxStartItem;
        }
        firstPosition = getRowStart(firstRow);
        lastRow = firstRow;
        lastPosition = firstPosition;
    }

    private int getAnchorLimit() {
        // For example, getHeight() 1000 with cellSize 300 gives ceil(3.33) + 1 = 5 rows. With fewer rows
        // than that, the anchor is always row 0.
        int promisedSpace = (int) Math.ceil((float) getHeight() / cellSize) + 1;
        if (totalRows < promisedSpace) {
            return 0;
        }
        // Going from row to first item and back to row maps a row covered by a tall item to the
        // row where that item begins. For example, with rowStarts [0, 0, 3], row 1 resolves to row
        // 0.
        return getRowOfItem(getRowStart(this.totalRows - promisedSpace));
    }

    private void computeColumnOffsets() {
        columnOffsets = new int[spanCount + 1];
        final int space = getWidth() - getPaddingLeft() - getPaddingRight();
        int offset = getPaddingLeft();
        int sizePerSpan = space / spanCount;
        // Example: space 1000 and spanCount 3 give 333 with remainder 1. The error runs 1, 2, 3,
        // so only the last column gets the extra pixel, which yields [0, 333, 666, 1000] with no
        // padding.
        int sizePerSpanRemainder = space % spanCount;
        int totalError = 0;
        columnOffsets[0] = offset;

        for (int i = 1; i <= spanCount; i++) {
            int itemSize = sizePerSpan;
            totalError += sizePerSpanRemainder;
            if (totalError > 0 && spanCount - totalError < sizePerSpanRemainder) {
                itemSize++;
                totalError -= spanCount;
            }
            offset += itemSize;

            columnOffsets[i] = offset;
        }
    }

    private void measureChildWithSpecs(View child, int widthSpec, int heightSpec) {
        Rect insets = decorInsets;
        // Margins and decoration insets are taken out of the slot, so the decorated size, not the
        // bare view, fills the cell.
        calculateItemDecorationsForChild(child, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        widthSpec = adjustMeasureSpec(
                widthSpec,
                lp.leftMargin + insets.left,
                lp.rightMargin + insets.right);
        heightSpec = adjustMeasureSpec(
                heightSpec,
                lp.topMargin + insets.top,
                lp.bottomMargin + insets.bottom);
        child.measure(widthSpec, heightSpec);
    }

    private int adjustMeasureSpec(int spec, int startInset, int endInset) {
        if (startInset == 0 && endInset == 0) {
            return spec;
        }

        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                // Example: EXACTLY 333 with insets 8 and 8 becomes EXACTLY 317. UNSPECIFIED has no
                // size to shrink.
                return View.MeasureSpec.makeMeasureSpec(specSize - startInset - endInset, specMode);

            case View.MeasureSpec.UNSPECIFIED:
            default:
                return spec;
        }
    }

    private void parseAspectRatio(String aspectRatio) {
        if (aspectRatio != null) {
            int index = aspectRatio.indexOf(':');
            if (index >= 0 && index < aspectRatio.length() - 1) {
                String widthString = aspectRatio.substring(0, index);
                String heightString = aspectRatio.substring(index + 1);
                if (widthString.length() > 0 && heightString.length() > 0) {
                    try {
                        float width = Float.parseFloat(widthString);
                        float height = Float.parseFloat(heightString);

                        if (width > 0 && height > 0) {
                            // Example: "16:9" gives about 1.78. Any input that does not reach this
                            // point falls through to the exception below.
                            this.aspectRatio = Math.abs(width / height);
                            return;
                        }
                    } catch (NumberFormatException e) {
                        /* Swallow this exception and throw the IAE below. */
                    }
                }
            }
        }

        throw new IllegalArgumentException("Could not parse aspect ratio: '" + aspectRatio + "'");
    }

    private void onLayoutFinished(RecyclerView.Recycler recycler, RecyclerView.State state, int fillOffset) {
        // No extra work after layout.
    }

    public static class SpanSize {
        public static final SpanSize DEFAULT_SPAN = new SpanSize(1, 1);
        public int spanX;
        public int spanY;

        public SpanSize(int spanX, int spanY) {
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * Written by fillRow from the item's placement and read by getChildSpan.
         */
        int spanX;
        int spanY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }

}
