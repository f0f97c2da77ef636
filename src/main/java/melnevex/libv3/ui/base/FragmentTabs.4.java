/*
 * Activity subclass, also an Observer, holding a content layout, an action callback, a home
 * adapter and a tab bar view as fields.
 */
package melnevex.libv3.ui.base;

import melnevex.libv3.buffet.home.HomeAdapter;
import melnevex.libv3.callback.ActionCallback;
import melnevex.libv3.ui.custom.TabBarView;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    private RelativeLayout contentLayout;

    private ActionCallback actionCallback;

    private HomeAdapter homeAdapter;

    private TabBarView customView;
}
