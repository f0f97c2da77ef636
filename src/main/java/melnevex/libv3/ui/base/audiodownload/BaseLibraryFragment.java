package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;

import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.ui.list.BaseListFragment;

public abstract class BaseLibraryFragment extends BaseListFragment<TypedItem> {
    public BaseLibraryFragment() {
    }

    public BaseLibraryFragment(Activity activity) {
        super(activity);
    }
}
