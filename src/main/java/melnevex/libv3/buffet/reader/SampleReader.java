package melnevex.libv3.buffet.reader;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.loader.LibraryItemOpener;

/**
 * Opens the sample of a title: the sample library entry is queued for download and opened like any
 * library item.
 */
public class SampleReader {

    public void open(Activity activity, UserLibraryInfo item) {
        new LibraryItemOpener().openLibraryItem((FragmentActivity) activity, item);
    }
}
