/*
 * Activity subclass registered as an Observer, holding an info dialog and a message callback.
 */
package melnevex.libv3.ui.base;

import melnevex.libv3.ui.base.dialog.InfoDialog;
import melnevex.libv3.ui.message.MessageCallback;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    private InfoDialog dialog;
    private MessageCallback messageCallback;
}
