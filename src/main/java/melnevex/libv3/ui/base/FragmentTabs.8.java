/*
 * Declares a subclass of ObAppCompatActivity implementing Observer, holding one ActionCallback
 * field.
 */
package melnevex.libv3.ui.base;

import melnevex.libv3.callback.ActionCallback;

public class FragmentTabs extends ObAppCompatActivity implements Observer
{
	private ActionCallback actionCallback;
}
