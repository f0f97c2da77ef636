/*
 * Activity implementing Observer that keeps a title view and a loading dialog.
 */
package melnevex.libv3.ui.base;



public class FragmentTabs extends ObAppCompatActivity implements Observer
{
    /**
     * Static, so all instances share one title view.
     */
    private static TextView titleView;
    private LoadingDialog loadingDialog;
}
