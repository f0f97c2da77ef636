package melnevex.lib.v3.prefs;

import java.io.File;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.util.AppUtils;

/**
 * Where an issue's files of one format are stored. Downloads of every user share the issue
 * folders (AppUtils), so the storage-usage screens and the readers see the same files.
 */
public class IssueStorage {

    /**
     * The folder of the issue's format; the user id does not change it.
     */
    public static File getIssueDir(ActiveFormat format, String issueCode, Object userId) {
        return AppUtils.getDirByFormat(format, issueCode);
    }
}
