/*
 * Keeps a copy of a stand's sub-widgets and shows them in a single HorizontalMainView. That view
 * is created on the first onCreateView and reused afterwards. The stand updates the list in two
 * steps: setSubWidgets replaces the stored list, then notifyDataChanged pushes it to the view. The
 * loaded flag decides whether the stored list fills the view at creation.
 */
package melnevex.libv3.ui.feature.shopstand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

/**
 * The list form of a shop stand: the stand's sub-widgets as rows of covers (HorizontalMainView).
 * The stand hands in each new result; pulling down asks the stand to reload.
 */
public class ShopStandListFragment extends Fragment {

    private int contentType;
    /**
     * Given to the view so that a pull-down asks the stand to reload; null with the no-argument
     * constructor.
     */
    private PullRefreshListener refreshListener;
    private final List<WidgetInfo> subWidgets = new ArrayList<>();
    private HorizontalMainView mainView;
    private boolean loaded;

    public ShopStandListFragment() {
    }

    public ShopStandListFragment(int contentType, WidgetRequestResult result, PullRefreshListener refreshListener) {
        this.contentType = contentType;
        this.refreshListener = refreshListener;
        // Each level may be missing. For example, a null result, or a result without a sub-list,
        // leaves the list empty and loaded false, so the view starts blank.
        if (result != null && result.getResult() != null && result.getResult().getSubListSubwidgets() != null) {
            subWidgets.addAll(result.getResult().getSubListSubwidgets());
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created once and reused, so the listener and view survive view recreation.
        if (mainView == null) {
            SimpleFeatureBookListener listener = new SimpleFeatureBookListener(this, contentType);
            mainView = new HorizontalMainView(getActivity(), contentType, refreshListener, listener);
            mainView.setItemSelectListener(listener);
        }
        if (loaded) {
            // A copy, so later setSubWidgets calls do not change what the view holds until
            // notifyDataChanged.
            mainView.setInfo(new ArrayList<>(subWidgets));
        }
        return mainView;
    }

    /**
     * Replaces the stored list only; the view changes on the next notifyDataChanged. A null list
     * just clears it.
     */
    public void setSubWidgets(List<WidgetInfo> widgets) {
        subWidgets.clear();
        if (widgets != null) {
            subWidgets.addAll(widgets);
        }
    }

    /**
     * Shows the sub-widgets set last; before the view exists they are shown when it is made.
     */
    public void notifyDataChanged() {
        if (mainView != null) {
            mainView.setInfoDoRefreshSuccess(new ArrayList<>(subWidgets));
        }
    }

    /**
     * Only affects the next onCreateView; an existing view is not cleared or refilled.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
