/*
 * Specialises HorizontalMainViewServiceV4 only in the price adapter it creates. Rows use the
 * course_online_book_item layout, and price fetching is switched on.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;

public class CoursesOnlineHorizontalMainView extends HorizontalMainViewServiceV4 {

    public CoursesOnlineHorizontalMainView(FragmentActivity activity, int displayType, PullRefreshListener pullRefreshListener, ShopActionFactory.ActionHandler itemSelectListener) {
        super(activity, displayType, pullRefreshListener, itemSelectListener);
    }

    @Override
    protected int getColumnCount() {
        return super.getColumnCount();
    }

    @Override
    protected PriceBookListAdapter createPriceAdapter(FragmentActivity activity, ShopActionFactory.ActionHandler actionHandler) {
        // The anonymous subclass overrides createItemView, which PriceBookListAdapter.getView
        // calls when it has no view to reuse. setPriceFetchEnabled(true) returns the same adapter,
        // so each updateItems call with a non-empty list also starts a price fetch.
        return new PriceBookListAdapter(activity, actionHandler) {
            @Override
            protected View createItemView(FragmentActivity activity, ShopActionFactory.ActionHandler actionHandler, int displayType) {
                return new FeatureBookItemViewServiceV4(activity, actionHandler, displayType) {
                    @Override
                    protected int getLayoutId() {
                        return R.layout.course_online_book_item;
                    }
                };
            }
        }.setPriceFetchEnabled(true);
    }
}
