/*
 * Lazily created process-wide holder for one MagazineBuffetView listener, which the explore grid
 * reads when opening browse dialogs; getListener returns null until setListener is called.
 */
package melnevex.libv3.ui.base.explore;

import melnevex.libv3.buffet.listener.MagazineBuffetView;

public class ExploreHolder {
    private static ExploreHolder instance;
    private MagazineBuffetView listener;

    public ExploreHolder() {

    }

    public static ExploreHolder getInstance() {
        if (instance == null) {
            instance = new ExploreHolder();
        }
        return instance;
    }

    public void setListener(MagazineBuffetView listener) {
        this.listener = listener;
    }

    public MagazineBuffetView getListener() {
        return listener;
    }
}
