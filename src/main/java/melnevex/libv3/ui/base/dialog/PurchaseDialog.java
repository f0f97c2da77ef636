/*
 * Opens a library item behind an indeterminate progress dialog. show() and its many aliases first
 * resolve a host activity and run the optional mature-content confirmation, then either hand a
 * course to LibraryUtils.openSkillLaneItem or show the spinner and call openIssue. LibraryUtils
 * reports back through two inner objects: DialogTarget (whether it may still open, download or
 * view mode, the chosen format, failures) and DialogReaderCallback (download finished, cancelled,
 * error), whose UI work runs on the owner activity's UI thread. The cancelled, persistent and
 * temporary flags are shared by these paths: a cancel makes canOpen refuse, and each decline,
 * cancel or failure path calls cleanupTemporary.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.ui.callback.IssueTarget;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * The dialog that opens a library item: it asks first when the item has mature content (while the
 * warning is on), then shows a progress spinner while LibraryUtils picks the format, downloads and
 * starts the reader; courses open their course page instead. The dialog is the IssueTarget of the
 * open (issueInfo) and hands LibraryUtils its ReaderCallback (callback).
 *
 * A persistent dialog cannot be cancelled and opens the issue in view mode (the freemium and
 * back-issue viewers of DismissibleDialog / PersistentDialog); the default, cancellable dialog opens
 * in download mode. An item marked temporary (setTemporary and its other names) is cleaned out of
 * storage again when the open is declined, cancelled or fails.
 */
public class PurchaseDialog extends ProgressDialog {

    /**
     * Built once in the constructor and handed to LibraryUtils.openIssue, so LibraryUtils reads
     * this dialog's live flags through it.
     */
    protected IssueTarget issueInfo;
    /**
     * Also built in the constructor; LibraryUtils reports the download result, cancel and error
     * through it.
     */
    protected ReaderCallback callback;

    /**
     * Also decides cancelability in setPersistent, and isDownloadMode returns its negation.
     */
    private boolean persistent;
    /**
     * Only gate for cleanupTemporary; when false, a decline, cancel or failure removes nothing.
     */
    private boolean temporary;
    /**
     * Set by the cancel listener and cleared at each startOpening; while true, canOpen returns
     * false so LibraryUtils stops opening.
     */
    private boolean cancelled;
    /**
     * Null until LibraryUtils reports a format through onFormatChosen.
     */
    private ActiveFormat chosenFormat;

    public PurchaseDialog(Context context) {
        super(context);
        // The dialog shows a spinner with no progress value, first with the loading text, later
        // with the downloading text.
        setIndeterminate(true);
        setMessage(context.getString(R.string.loading));
        // A cancel of the dialog, which the user can trigger only when it isn't persistent, marks
        // the open cancelled and removes a temporary item at once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                cleanupTemporary();
            }
        });
        // Both callback objects exist before any open call, so openIssue never receives null.
        issueInfo = new DialogTarget();
        callback = new DialogReaderCallback();
    }

    // ---------------------------------------------------------------------------------------------
    // Flags
    // ---------------------------------------------------------------------------------------------

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
        // A persistent dialog can't be cancelled by the user, and the same flag switches
        // LibraryUtils to view mode.
        setCancelable(!persistent);
    }

    public boolean isPersistent() {
        return persistent;
    }

    /** The item is a temporary library entry (not bought): removed again when the open does not go through. */
    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * setFromLibrary, setFreeBook and setNewItem only forward to setTemporary.
     */
    public void setFromLibrary(boolean temporary) {
        setTemporary(temporary);
    }

    public void setFreeBook(boolean temporary) {
        setTemporary(temporary);
    }

    public void setNewItem(boolean temporary) {
        setTemporary(temporary);
    }

    public ActiveFormat getChosenFormat() {
        return chosenFormat;
    }

    // ---------------------------------------------------------------------------------------------
    // Opening
    // ---------------------------------------------------------------------------------------------

    /** Opens the item with the given activity, after the mature-content question when it applies. */
    public void show(final Activity activity, final IssueInfoSource source, boolean isMatureContent) {
        // An explicit activity wins; otherwise ownerActivity() tries the owner, the context chain,
        // then the app's current activity. Without a host or a source nothing happens and no
        // dialog shows.
        final Activity host = activity != null ? activity : ownerActivity();
        if (host == null || source == null) {
            return;
        }
        confirmMature(host, isMatureContent, new Runnable() {
            @Override
            public void run() {
                // A course goes to its course page only when the source is also a UserLibraryInfo;
                // a course given as another source type takes the normal open path.
                if (source.getContentType() == ContentType.SKILLLANE && source instanceof UserLibraryInfo) {
                    openCourse(host, (UserLibraryInfo) source);
                } else {
                    startOpening(host, source);
                }
            }
        });
    }

    /**
     * openContent, openBook, showLibraryItem and the activity forms of showPurchase and showInfo
     * only forward to show().
     */
    public void openContent(Activity activity, IssueInfoSource source, boolean isMatureContent) {
        show(activity, source, isMatureContent);
    }

    public void openBook(Activity activity, IssueInfoSource source, boolean isMatureContent) {
        show(activity, source, isMatureContent);
    }

    public void showLibraryItem(Activity activity, IssueInfoSource source, boolean isMatureContent) {
        show(activity, source, isMatureContent);
    }

    public void showPurchase(Activity activity, IssueInfoSource source, boolean isMatureContent) {
        show(activity, source, isMatureContent);
    }

    public void showInfo(Activity activity, IssueInfoSource source, boolean isMatureContent) {
        show(activity, source, isMatureContent);
    }

    /**
     * The forms that pass the store's app code, purchase URL or purchase flag first: the item opens
     * with the activity the dialog was made with (or the current one).
     */
    public void open(String appCode, IssueInfoSource source, boolean isMatureContent) {
        show(ownerActivity(), source, isMatureContent);
    }

    public void showPurchase(String purchaseUrl, IssueInfoSource source, boolean isMatureContent) {
        show(ownerActivity(), source, isMatureContent);
    }

    public void showInfo(boolean purchaseEnabled, IssueInfoSource source, boolean isMatureContent) {
        show(ownerActivity(), source, isMatureContent);
    }

    /** A course opens its course page; any other item opens like show(). */
    public void showCourse(final Activity activity, final UserLibraryInfo info, boolean isMatureContent) {
        // Same guard as show(): with no host or no info, nothing happens.
        final Activity host = activity != null ? activity : ownerActivity();
        if (host == null || info == null) {
            return;
        }
        confirmMature(host, isMatureContent, new Runnable() {
            @Override
            public void run() {
                if (info.getContentType() == ContentType.SKILLLANE) {
                    openCourse(host, info);
                } else {
                    startOpening(host, info);
                }
            }
        });
    }

    /** A shop sample (not yet a library entry): opened as a sample entry of the library. */
    public void openSample(Activity activity, MagazineIssueInfo sample, boolean isMatureContent) {
        // The shop issue is wrapped as a library entry flagged as sample and from an action point,
        // then opened through show().
        UserLibraryInfo info = new UserLibraryInfo(sample, true);
        info.setSample(true);
        info.setIsFromActionPoint(true);
        show(activity, info, isMatureContent);
    }

    public void downloadSample(Activity activity, MagazineIssueInfo sample, boolean isMatureContent) {
        openSample(activity, sample, isMatureContent);
    }

    /** Opens the issue through LibraryUtils; DismissibleDialog and PersistentDialog open it in their viewers. */
    protected void openIssue(Activity activity, IssueInfoSource source) {
        // The dialog's own issueInfo and callback are passed, so progress and results arrive in
        // DialogTarget and DialogReaderCallback.
        LibraryUtils.getInstance().openIssue(activity, issueInfo, source, callback);
    }

    private void startOpening(Activity activity, IssueInfoSource source) {
        // Cleared so a dialog reused after a cancel can open again; otherwise canOpen would keep
        // refusing.
        cancelled = false;
        // No window is shown on a finishing activity, but openIssue still runs.
        if (!activity.isFinishing()) {
            // Setting the owner here makes ownerActivity, close and onMain use this activity for
            // the rest of the open.
            setOwnerActivity(activity);
            // super.show() is ProgressDialog's own show, not one of this class's overloads.
            super.show();
        }
        openIssue(activity, source);
    }

    private void openCourse(Activity activity, UserLibraryInfo info) {
        // openSkillLaneItem needs a FragmentActivity; with any other activity a course opens
        // nothing, and no spinner was shown.
        if (activity instanceof FragmentActivity) {
            LibraryUtils.getInstance().openSkillLaneItem(info, (FragmentActivity) activity);
        }
    }

    private void confirmMature(Activity activity, boolean isMatureContent, final Runnable open) {
        // The question is skipped when the item isn't mature or the warning setting is off; open
        // then runs at once on the calling thread.
        if (!isMatureContent || !NetworkUtils.isMatureWarningEnabled(activity)) {
            open.run();
            return;
        }
        final Context context = activity;
        Resources resources = activity.getResources();
        // open runs only from onConfirm; declining stores the choice, sends an analytics event and
        // removes a temporary item, without ever showing the spinner.
        AlertDialogUtil.show(activity, true,
                resources.getString(R.string.mature_content_title),
                resources.getString(R.string.mature_content_message),
                resources.getString(R.string.mature_content_confirm),
                resources.getString(R.string.mature_content_cancel),
                false, true,
                new AlertDialogUtil.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        open.run();
                    }

                    @Override
                    public void onCancel() {
                        NetworkUtils.setMatureContentDeclined(context, true);
                        AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.MATURE_CONTENT_DECLINED, null));
                        cleanupTemporary();
                    }
                }, null);
    }

    private Activity ownerActivity() {
        // Resolution order: the owner set by startOpening, then the first Activity found by
        // unwrapping the context's ContextWrapper chain (for example, a theme wrapper around an
        // activity unwraps to that activity), then MelnevexConfig's current activity, which may be
        // null.
        if (getOwnerActivity() != null) {
            return getOwnerActivity();
        }
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return MelnevexConfig.getInstance().getCurrentActivity();
    }

    private void cleanupTemporary() {
        // Cleanup runs only for a temporary item and only while the handler reports pending work.
        if (temporary && UserLibraryCleanupHandler.getInstance().isPending(getContext())) {
            UserLibraryCleanupHandler.getInstance().cleanup(getContext());
        }
    }

    private void close() {
        Activity activity = getOwnerActivity();
        // Nothing is dismissed when the dialog isn't showing or its owner activity is finishing.
        if (isShowing() && (activity == null || !activity.isFinishing())) {
            dismiss();
        }
    }

    private void fail() {
        // Failure order: hide the spinner, remove a temporary item, then tell the user with a
        // short toast.
        close();
        cleanupTemporary();
        Toast.makeText(getContext(), R.string.error_dialog_message, Toast.LENGTH_SHORT).show();
    }

    private void onMain(Runnable runnable) {
        // Each LibraryUtils callback routes its UI work through here; with no activity to be
        // found, the runnable is dropped, along with its close and cleanup.
        Activity activity = ownerActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /** What LibraryUtils asks of and tells the dialog while it opens the issue. */
    private class DialogTarget implements IssueTarget {
        @Override
        public boolean canOpen() {
            Activity activity = ownerActivity();
            // False after a cancel, with no activity, or while the activity finishes, so
            // LibraryUtils stops before starting the reader.
            return !cancelled && activity != null && !activity.isFinishing();
        }

        @Override
        public boolean isDownloadMode() {
            // The default dialog downloads the issue; a persistent one opens it in view mode.
            return !persistent;
        }

        @Override
        public void onDownloadQueueChanged() {
        }

        @Override
        public void onDownloadStart() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // Swaps the spinner text once the download actually starts.
                    setMessage(getContext().getString(R.string.downloading));
                }
            });
        }

        @Override
        public void onFormatChosen(ActiveFormat format) {
            // Only recorded for getChosenFormat; the open itself isn't changed here.
            chosenFormat = format;
        }

        @Override
        public void onFormatDialogCancelled() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // Backing out of the format choice closes and cleans up like a cancel, with no
                    // error toast.
                    close();
                    cleanupTemporary();
                }
            });
        }

        @Override
        public void onOpenFailed() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // Same handling as a reader error: close, clean up, then toast.
                    fail();
                }
            });
        }
    }

    private class DialogReaderCallback implements ReaderCallback {
        @Override
        public void onDownloadComplete(DownloadState downloadState, ActiveFormat activeFormat) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // A finished download closes the spinner and refreshes the library; a
                    // temporary item is kept.
                    close();
                    LibraryUtils.getInstance().notifyLibraryChanged(false, true);
                }
            });
        }

        @Override
        public void onCancel() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // A cancel from the reader side closes the spinner and removes a temporary
                    // item, with no toast.
                    close();
                    cleanupTemporary();
                }
            });
        }

        @Override
        public void onError() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    fail();
                }
            });
        }

        @Override
        public void onLoginChecked(boolean isLogin) {
        }
    }
}
