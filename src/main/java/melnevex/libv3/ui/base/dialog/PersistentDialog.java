/*
 * A PurchaseDialog whose openIssue passes the inherited issueInfo and callback to
 * LibraryUtils.openIssue with the last two flags true and false.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.libv3.utilities.LibraryUtils;

public class PersistentDialog extends PurchaseDialog {
    public PersistentDialog(Context context) {
        super(context);
    }

    @Override
    protected void openIssue(Activity activity, IssueInfoSource source) {
        LibraryUtils.getInstance().openIssue(activity, issueInfo, source, callback, true, false);
    }
}
