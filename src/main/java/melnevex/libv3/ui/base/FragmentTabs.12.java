/*
 * Declares a subclass of ObAppCompatActivity, implementing Observer, that holds a list of
 * LibraryItem objects.
 */
package melnevex.libv3.ui.base;

import melnevex.lib.analytic.LibraryItem;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    private List<LibraryItem> libraryItems;
}
