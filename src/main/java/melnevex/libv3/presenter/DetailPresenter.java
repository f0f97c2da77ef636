package melnevex.libv3.presenter;

import java.util.Observer;

import melnevex.lib.analytic.AnalyticsTracker;

/**
 * State of a shop detail's action bar (in the library? buffet open to the user?) and the view it
 * drives. The view hears the app's events (AnalyticsTracker, e.g. LIBRARY_UPDATED) from the
 * moment the presenter is made. refresh() has the view redraw every button from the current
 * state.
 */
public class DetailPresenter {

    public interface View extends Observer {
        void onInLibrary();

        void onBuffetAvailable();

        void onStateChanged();

        void updateSampleButton();

        void onWishListStateChanged();

        void onFreemiumChecked();
    }

    private final View view;
    private boolean buffetAvailable;

    public DetailPresenter(View view) {
        this.view = view;
        AnalyticsTracker.getInstance().addObserver(view);
    }

    public void setInLibrary(boolean inLibrary) {
        if (inLibrary) {
            view.onInLibrary();
        }
    }

    public boolean isBuffetAvailable() {
        return buffetAvailable;
    }

    public void setBuffetAvailable(boolean buffetAvailable) {
        this.buffetAvailable = buffetAvailable;
        if (buffetAvailable) {
            view.onBuffetAvailable();
        }
    }

    public void refresh() {
        view.onStateChanged();
        view.updateSampleButton();
        view.onWishListStateChanged();
        view.onFreemiumChecked();
    }
}
