/*
 * A horizontal strip of cover cards that uses the same layout as HorizontalItemView. Card width is
 * a fraction of the screen width, chosen by orientation and a large-screen flag. init inflates the
 * layout, works out the width, and sets up a horizontal RecyclerView with nested scrolling off, a
 * spacing decoration that also sets each card's width, and start-edge snapping. setInfo sets the
 * title, installs a new CoverWidgetAdapter with the listener and hooks up see-more. On a
 * configuration change the width is worked out again and the adapter is refreshed, so the cards
 * are laid out again at the new size.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public class HorizontalPagerSlideItemView extends LinearLayout implements View.OnClickListener {
    private TextView titleView, seeMoreView;
    private RecyclerView recyclerView;
    private FreemiumInfo info;
    /**
     * Holds the width last computed by updateItemWidth.
     */
    private int itemWidth;

    public HorizontalPagerSlideItemView(Context context) {
        super(context);
        init();
    }

    public HorizontalPagerSlideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPagerSlideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setInfo(@NonNull FreemiumInfo info, BaseViewType.ItemActionListener viewListener) {
        this.info = info;
        titleView.setText(this.info.getTitle());
        // A new adapter on each call means a recycled row shows only its own widgets and listener.
        bindAdapter(viewListener);
        seeMoreView.setOnClickListener(this);
    }

    private void bindAdapter(BaseViewType.ItemActionListener viewListener) {
        if (info != null) {
            CoverWidgetAdapter adapter = new CoverWidgetAdapter(getContext(), info.getWidgets());
            adapter.setViewListener(viewListener);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the view's current resources after the superclass has
        // handled the change.
        int currentOrientation = getResources().getConfiguration().orientation;
        updateItemWidth(currentOrientation);
    }

    private void updateItemWidth(int orientation) {
        itemWidth = computeItemWidth(orientation);
        // The guard is needed because init calls updateItemWidth before recyclerView is assigned.
        // Later, notifyDataSetChanged rebinds the cards so the decoration applies the new width.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    private int computeItemWidth(int orientation) {
        // Worked example on a 1080 px wide screen: phone portrait gives 1080/1.5 = 720 px, and
        // large-screen portrait gives 1080/2.5 = 432 px. In landscape, a 1920 px width gives
        // 1920/2.5 = 768 px on any screen.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(AppResources.BoolResources.is_large_screen)) {
                return (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
            } else {
                return (int) (getResources().getDisplayMetrics().widthPixels / 1.5);
            }
        } else {
            return (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
        }
    }

    protected void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(AppResources.LayoutIds.view_horizontal_item_list, this);
        int currentOrientation = getResources().getConfiguration().orientation;
        // This runs before the views are looked up, which is why updateItemWidth checks
        // recyclerView for null.
        updateItemWidth(currentOrientation);
        this.titleView = (TextView) view.findViewById(AppResources.ViewIds.text_title);
        this.seeMoreView = (TextView) view.findViewById(AppResources.ViewIds.text_see_more);
        recyclerView = (RecyclerView) view.findViewById(AppResources.ViewIds.recycler_widgets);
        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        addItemDecoration();
        GravitySnapHelper snapper = new GravitySnapHelper(Gravity.START);
        snapper.attachToRecyclerView(recyclerView);
    }

    private void addItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemOffsets(outRect, view, parent, state);
            }
        });
    }

    private void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The card width is recomputed from the current orientation for every card, so after a
        // rotation cards pick up the new width when they are laid out again.
        view.getLayoutParams().width = computeItemWidth(getResources().getConfiguration().orientation);
        int position = parent.getChildAdapterPosition(view);
        // The spacing matches HorizontalItemView: 8dp at the outer edges and 6dp on each inner
        // side, so neighbouring cards are 12dp apart.
        if (position > 0) {
            outRect.left = dpToPx(6);
        } else {
            outRect.left = dpToPx(8);
        }

        if (position < parent.getAdapter().getItemCount() - 1) {
            outRect.right = dpToPx(6);
        } else {
            outRect.right = dpToPx(8);
        }
        view.getLayoutParams().width = computeItemWidth(getResources().getConfiguration().orientation);
        view.requestLayout();
        view.invalidate();
        view.requestLayout();
        view.invalidate();
    }

    private int dpToPx(int dp) {
        // The result is truncated to an int. For example, 8dp at density 3.0 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View view) {
        if (view == seeMoreView) {

        }
    }
}
