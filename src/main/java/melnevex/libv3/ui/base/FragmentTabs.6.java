/*
 * Declares an activity subclass that is also an Observer and holds one TabsDialog field.
 */
package melnevex.libv3.ui.base;

import melnevex.libv3.ui.base.dialog.TabsDialog;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    private TabsDialog dialog;
}
