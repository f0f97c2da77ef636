/*
 * Keeps its own copy of the stand's audiobooks and shows them in one HorizontalAudioMainView. That
 * view is built on the first onCreateView and reused when the view is recreated. The loaded flag
 * decides whether the stored list is put into the view when it is created. setItems replaces the
 * list and refreshes a view that already exists; otherwise the list waits for the next
 * onCreateView.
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

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.ui.audio.ItemView.AudioItemActions;
import melnevex.libv3.ui.audio.ItemView.HorizontalAudioMainView;

/**
 * The audio shop stand: the stand's audiobooks (with the prices the stand fetched) in a
 * HorizontalAudioMainView; covers open their detail, samples play in place.
 */
public class AudioShopFragment extends Fragment {

    /**
     * Handed to the view, so that a pull-to-refresh reaches the stand; null with the no-argument
     * constructor.
     */
    private PullRefreshListener refreshListener;
    private final List<AudioBookInfo> items = new ArrayList<>();
    private HorizontalAudioMainView mainView;
    private boolean loaded;

    public AudioShopFragment() {
    }

    /**
     * Only this constructor marks the fragment loaded. The no-argument one leaves it empty until
     * setItems and setLoaded are called.
     */
    public AudioShopFragment(int contentType, List<AudioBookInfo> items, PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.items.addAll(items);
        this.loaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; later calls return the same view and skip rebuilding the actions and
        // listener.
        if (mainView == null) {
            AudioItemActions actions = new AudioItemActions(getActivity());
            mainView = new HorizontalAudioMainView(getActivity(), 0, refreshListener, actions);
            mainView.setItemSelectListener(actions);
        }
        if (loaded) {
            // Passes a fresh copy, so later changes to items do not alter the list the view holds.
            mainView.setInfo(new ArrayList<>(items));
        }
        return mainView;
    }

    /**
     * Shows the given audiobooks (again, e.g. once their prices came in).
     */
    public void setItems(List<AudioBookInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        // Before the view exists, the new items are only stored; they are shown at creation only
        // if loaded is true.
        if (mainView != null) {
            mainView.refreshItems(new ArrayList<>(items));
        }
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
