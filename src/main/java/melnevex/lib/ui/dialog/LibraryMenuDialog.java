/*
 * Extends the download queue screen with a row of shelf buttons and passes queue, dismissal and
 * analytics events to a single Listener. onCreateView adds one button per ShelfAction just below
 * the title. A tap finds the visible SelectableFragment that has a current shelf, then deletes
 * that shelf at once or asks for a name before calling onShelfAction. While started, the dialog
 * observes AnalyticsTracker and relays each update. After each queue change it reads hasDownloads
 * and posts the result to the main thread.
 */
package melnevex.lib.ui.dialog;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialogFragment;
import melnevex.lib.ui.list.SelectableFragment;
import melnevex.lib.ui.list.SelectableFragment.ShelfAction;

/**
 * The library's menu: its own shelves (new, rename, delete) and its downloads (the download queue
 * screen), which tells its listener whether any download is left after each change of the queue,
 * when it is closed, and the app events seen while open.
 */
public class LibraryMenuDialog extends DownloadQueueDialogFragment implements Observer {

    /**
     * Each callback is made only while a listener is set; onDownloadStateChanged always arrives
     * through a Runnable posted to the main looper.
     */
    public interface Listener {
        void onDownloadStateChanged(boolean hasDownload);

        void onDismissed();

        void onUpdate(Observable observable, Object o);
    }

    /** The menu's shelf entries, one per ShelfAction (ADD, RENAME, DELETE). */
    private static final String[] SHELF_ENTRIES = {"New shelf", "Rename shelf", "Delete shelf"};

    /**
     * Null until setListener is called; every callback checks for null first, so events before
     * then are dropped.
     */
    private Listener listener;

    /**
     * With no arguments bundle, the base class treats audio as on and the screen as not full
     * screen.
     */
    public LibraryMenuDialog() {
    }

    /**
     * The context is unused; tablet is inverted so that phones get the full-screen style, e.g.
     * tablet=false gives fullScreen=true.
     */
    public LibraryMenuDialog(Context context, boolean tablet, boolean audioEnabled) {
        super(audioEnabled, !tablet);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the screen background is set, and it takes effect when the view is next created, since
     * onCreateView reads it then.
     */
    public void setBackgroundColor(int color) {
        setPrimaryColor(color);
    }

    /**
     * Above the downloads, the entries for the library's own shelves: new, rename and delete (the
     * shelf shown), handed to the library list shown (SelectableFragment.onShelfAction).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base root is a vertical LinearLayout holding the title, the empty text and the list,
        // in that order.
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout entries = new LinearLayout(inflater.getContext());
        // SHELF_ENTRIES is indexed by ordinal, so it must hold a label for every ShelfAction
        // constant, in declaration order, or this throws ArrayIndexOutOfBoundsException.
        for (final ShelfAction action : ShelfAction.values()) {
            Button entry = new Button(inflater.getContext());
            entry.setText(SHELF_ENTRIES[action.ordinal()]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShelfEntry(action);
                }
            });
            entries.addView(entry);
        }
        // Index 1 puts the buttons right after the title, above the empty text and the list.
        root.addView(entries, 1);
        return root;
    }

    /**
     * A new or renamed shelf asks for its name; delete removes the shelf shown.
     */
    private void onShelfEntry(final ShelfAction action) {
        // With no activity, or no visible library list that shows a shelf, the tap does nothing
        // and the menu stays open.
        final SelectableFragment<?> library = shownLibrary();
        if (library == null) {
            return;
        }
        // Read before the name dialog opens, so the action applies to the shelf shown when the
        // entry was tapped.
        final String shelf = library.getCurrentShelf();
        if (action == ShelfAction.DELETE) {
            dismiss();
            // DELETE passes the shown shelf as both arguments and asks for no confirmation.
            library.onShelfAction(action, shelf, shelf);
            return;
        }
        // ADD and RENAME share this dialog. The trimmed text is passed as it is, so an empty name
        // still reaches onShelfAction.
        final EditText name = new EditText(getActivity());
        name.setHint("Shelf name");
        new AlertDialog.Builder(getActivity())
                .setTitle(SHELF_ENTRIES[action.ordinal()])
                .setView(name)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu closes only on OK; Cancel closes just the name dialog.
                        dismiss();
                        library.onShelfAction(action, shelf, name.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** The library list on screen in the activity, if any. */
    private SelectableFragment<?> shownLibrary() {
        if (getActivity() == null) {
            return null;
        }
        // The first match in the fragment manager's order wins. Hidden lists, and lists whose
        // current shelf is null, are skipped.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectableFragment && fragment.isVisible()
                    && ((SelectableFragment<?>) fragment).getCurrentShelf() != null) {
                return (SelectableFragment<?>) fragment;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so analytics events while the dialog is
        // stopped are not relayed.
        AnalyticsTracker.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void onQueueChanged() {
        // super posts a reload to the main looper before this Runnable is posted to the same
        // queue, so the list is reloaded before the listener hears the result.
        super.onQueueChanged();
        final boolean hasDownload = hasDownloads();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStateChanged(hasDownload);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        // Relays every AnalyticsTracker notification unchanged.
        if (listener != null) {
            listener.onUpdate(observable, o);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the dialog is closed before the listener is told.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
