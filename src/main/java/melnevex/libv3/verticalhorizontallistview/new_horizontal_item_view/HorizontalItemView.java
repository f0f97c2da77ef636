/*
 * A titled horizontal strip of book cards with a see-more link. Building the view inflates its
 * layout into this LinearLayout, finds the title and see-more views, and sets up a horizontal
 * RecyclerView with start-edge snapping and spacing that also fixes each card's width. setListInfo
 * stores the row data and a fragment manager, installs a new BookWidgetAdapter and sets the title.
 * Tapping see-more opens a sort page dialog and sends an ad event when the network is up, or shows
 * an internet dialog when it is not. Both dialogs use the fragment manager stored by setListInfo.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.List;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.ads.AdsFactory;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;
import melnevex.libv3.ui.v4.dialog.FreemiumSortPageFragment;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public class HorizontalItemView extends LinearLayout implements View.OnClickListener {
    private TextView titleView,seeMoreView;
    private RecyclerView bookListView;
    /**
     * info and fragmentManager stay null until setListInfo runs, and onClick reads both of them.
     */
    private FreemiumInfo info;
    private BookWidgetAdapter adapter;
    private FragmentManager fragmentManager;

    public HorizontalItemView(Context context) {
        super(context);
        init();
    }

    public HorizontalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public HorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Using this as the root attaches the inflated children to this view, so the findViewById
        // calls that follow search them.
        layoutInflater.inflate(AppResources.LayoutIds.view_horizontal_item_list, this);
        findViews();
        setupRecycler();
    }

    private void findViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.text_title);
        seeMoreView = (TextView) findViewById(AppResources.ViewIds.text_see_more);
        seeMoreView.setOnClickListener(this);
    }

    /**
     * The fragment manager is kept for the dialogs opened in onClick, so it must be set before
     * see-more can be clicked. An empty title clears the old one, so a recycled row shows no
     * earlier row's title.
     */
    public void setListInfo(FreemiumInfo info, BaseViewType.ItemActionListener viewListener, FragmentManager s) {
        this.info = info;
        this.fragmentManager=s;
        bindWidgets(info.getWidgets(), viewListener);
        if (!TextUtils.isEmpty(info.getTitle())) {
            titleView.setText(info.getTitle());
        } else {
            titleView.setText("");
        }
    }

    private void bindWidgets(List<WidgetFreemiumInfo> widgets, BaseViewType.ItemActionListener viewListener) {
        // A new adapter on every call means a recycled row drops both the previous row's widget
        // list and its listener.
        adapter = new BookWidgetAdapter(getContext(), widgets);
        adapter.setViewListener(viewListener);
        bookListView.setAdapter(adapter);
    }

    private void setupRecycler() {
        bookListView = (RecyclerView) findViewById(AppResources.ViewIds.recycler_widgets);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // HORIZONTAL is LinearLayout's inherited constant, which has the same value (0) as
        // LinearLayoutManager.HORIZONTAL.
        linearLayoutManager.setOrientation(HORIZONTAL);
        bookListView.setLayoutManager(linearLayoutManager);
        // After a fling, the snap helper aligns the nearest card to the start edge.
        GravitySnapHelper snapper = new GravitySnapHelper(Gravity.START);
        snapper.attachToRecyclerView(bookListView);
        addItemDecoration();
    }

    private void addItemDecoration() {
        bookListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int position = parent.getChildAdapterPosition(view);
                // With 5 cards, card 0 gets 8dp on the left and 6dp on the right, cards 1 to 3 get
                // 6dp on each side, and card 4 gets 6dp on the left and 8dp on the right. That
                // gives 8dp at the outer edges and 12dp between neighbours. A single card gets 8dp
                // on both sides, and NO_POSITION (-1) falls into the 8dp branch.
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
                // Each time offsets are computed, the card's width is forced to the
                // horizontal_item_width dimension, so every card has the same width whatever its
                // own layout says.
                view.getLayoutParams().width = (int) getContext().getResources().getDimension(AppResources.DimenResources.horizontal_item_width);
                view.requestLayout();
                view.invalidate();
            }
        });
    }

    /**
     * The result is truncated to an int. For example, 6dp at density 2.0 gives 12 px, and at
     * density 1.5 gives 9 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        if (view == seeMoreView) {
            // The network check uses the context from MelnevexConfig, not this view's context.
            if (ActivityUtils.isNetworkAvailable(MelnevexConfig.getInstance().getContext())) {
                FreemiumSortPageFragment.Companion.newInstance(info.getSortLinkUrl(), info.getTitle()).show(fragmentManager, "SEE_MORE");
                // The ad event is sent only on the online path. AdsFactory receives whatever
                // findActivity returns, which is null if no Activity is found.
                new AdsFactory(findActivity()).newVipFreeAds().clickSeeAll().send();
            } else {
                showInternetDialog();
            }
        }

    }

    /**
     * A view's context can be a ContextWrapper around the Activity, so this unwraps base contexts
     * until it reaches an Activity or a context that is not a wrapper.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
    private void showInternetDialog() {
        NormalModernDialogFragment.Builder builder = new NormalModernDialogFragment.Builder();
        builder.setMessage3(getContext().getString(AppResources.StringIds.internet_dialog_message_3));
        builder.setIconResId(ContextCompat.getColor(getContext(), AppResources.ColorRes.internet_dialog_icon));
        builder.setMessage(getContext().getString(AppResources.StringIds.internet_dialog_message));
        builder.setNegativeText(getContext().getString(AppResources.StringIds.internet_dialog_negative));
        // This needs the fragment manager from setListInfo, just as the see-more dialog does.
        builder.create().show(fragmentManager, "INTERNET_DIALOG");
    }
}
