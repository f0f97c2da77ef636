package melnevex.libv3.utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.buffet.loader.PdfIssueReader;

/**
 * Automatic download of the user's library groups (magazines and newspapers, keyed by group
 * name, then issue code): the newest issue of each group that is not downloaded yet is queued in
 * the download queue, at most maxParallel issues per run (all when maxParallel is 0 or less).
 */
public class AutoDownloader {

    /**
     * The issues a run would download, newest first.
     */
    public List<IssueInfoSource> getAutoDownloadList(Context context, Map<String, Map<String, IssueInfoSource>> groups, int maxParallel) {
        List<IssueInfoSource> list = new ArrayList<>();
        if (groups == null) {
            return list;
        }
        for (Map<String, IssueInfoSource> group : groups.values()) {
            IssueInfoSource newest = newest(group);
            if (newest != null && !newest.isSample()
                    && !AppPreferences.isDownloaded(context, newest.getIssueCode(), ActiveFormat.PDF)) {
                list.add(newest);
            }
        }
        Collections.sort(list, new Comparator<IssueInfoSource>() {
            @Override
            public int compare(IssueInfoSource a, IssueInfoSource b) {
                return compareDates(b.getIssuePublishDate(), a.getIssuePublishDate());
            }
        });
        if (maxParallel > 0 && list.size() > maxParallel) {
            return new ArrayList<>(list.subList(0, maxParallel));
        }
        return list;
    }

    /**
     * Queues the issues of getAutoDownloadList and starts the queue. Issues already waiting or
     * running are not queued twice.
     */
    public void startAutoDownload(Context context, Map<String, Map<String, IssueInfoSource>> groups, int maxParallel) {
        DownloadQueueManager queue = DownloadQueueManager.getInstance();
        for (IssueInfoSource issue : getAutoDownloadList(context, groups, maxParallel)) {
            ContentItem item = new ContentItem(issue.getIssueCode(), issue.getContentType(),
                    new PdfIssueReader(context, issue, (melnevex.lib.ui.callback.ReaderCallback) null, false), ActiveFormat.PDF);
            if (!queue.contains(item)) {
                queue.addToQueue(item, true);
            }
        }
    }

    private static IssueInfoSource newest(Map<String, IssueInfoSource> group) {
        IssueInfoSource newest = null;
        if (group == null) {
            return null;
        }
        for (IssueInfoSource issue : group.values()) {
            if (issue != null && (newest == null || compareDates(issue.getIssuePublishDate(), newest.getIssuePublishDate()) > 0)) {
                newest = issue;
            }
        }
        return newest;
    }

    private static int compareDates(Date a, Date b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
