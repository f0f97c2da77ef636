/*
 * Wraps a given content view in an inflated container layout and, on request, shows a book
 * widget's items in a WidgetListFragment placed in book_fragment_container. showBookList builds
 * that child and keeps it in widgetFragment. setFollowState and removeWidgetFragment then act on
 * whichever list showBookList opened last.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.service.shop.WidgetInfo;

public class BookWidgetContainerFragment extends Fragment {
    private View rootView;
    private LinearLayout container;
    private AudioListCallback followHandler;
    private Fragment currentFragment;
    private View contentView;
    private WidgetListFragment widgetFragment;

    public BookWidgetContainerFragment() {

    }

    public BookWidgetContainerFragment(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is inflated once and cached. Returning the cached root on later calls keeps
        // contentView from being added to the container a second time, which Android rejects for a
        // view that already has a parent.
        if (contentView != null) {
            if (rootView != null) {
                return rootView;
            }

            rootView = inflater.inflate(AppResources.LayoutIds.fragment_book_widget_container, container, false);
            bindContainer();
            return rootView;
        }
        return contentView;
    }

    private void bindContainer() {
        container = (LinearLayout) rootView.findViewById(AppResources.ViewIds.content_container);
        container.addView(contentView);
    }

    public void showBookList(List<WidgetInfo> widgetInfoList, WidgetInfo widgetInfo, String widgetId,
                             int subType, int type, int position, AudioListCallback handler, WidgetInfo parentWidgetInfo) {
        followHandler = handler;

        // The content type is fixed to BOOK and isMagazine to false. Each call builds a new list,
        // and replace swaps out whatever sits in book_fragment_container.
        widgetFragment = new WidgetListFragment(widgetInfoList, widgetInfo, widgetId, ContentType.BOOK.getIntValue(), subType, false, followHandler, position);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(AppResources.ViewIds.book_fragment_container, widgetFragment, "fragmentbooktag");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    public boolean removeWidgetFragment() {
        boolean isFound = false;

        // Returns true only when a list was open. Because widgetFragment is then cleared, a second
        // call returns false.
        if (widgetFragment != null) {
            isFound = true;

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(widgetFragment);
            transaction.commit();
            widgetFragment = null;
        }

        return isFound;
    }

    public void setFollowState(boolean followState) {
        // widgetFragment is set only between showBookList and removeWidgetFragment, so this call
        // is valid only in that window.
        widgetFragment.setFollowState(followState);
    }

}
