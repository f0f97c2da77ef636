/*
 * Declares an Observer activity that holds a header layout, a waiting dialog, a tab controller and
 * analytics items.
 */
package melnevex.libv3.ui.base;

import melnevex.lib.analytic.AnalyticsItem;
import melnevex.libv3.ui.base.dialog.WaitingDialog;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    private LinearLayout headerLayout;
    private WaitingDialog dialog;
    private TabController tabController;

    /**
     * Starts as an empty list rather than null.
     */
    private List<AnalyticsItem> libraryItems = new ArrayList<>();
}
