package melnevex.libv3.utilities;

import android.content.Context;

import melnevex.lib.ui.callback.IssueTarget;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;

/**
 * Told how the user answered a changed content revision (LibraryUtils.openIssue): reload the new
 * content, or open the stored copy.
 */
public interface IssueAccessCallback {
    void onReload(IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback, Context context, IssueAccessCallback issueAccessCallback);

    void onContinue(IssueTarget target, IssueInfoSource source, ReaderCallback readerCallback);
}
