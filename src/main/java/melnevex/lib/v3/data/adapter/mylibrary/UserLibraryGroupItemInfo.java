/*
 * Holds one library group: its name, its items and an issue count, all filled in by callers
 * through the setters. The list starts empty and non-null, but setUserLibraryInfos stores whatever
 * it is given, null included. issuesCount is kept on its own and is not derived from the list
 * size.
 */
package melnevex.lib.v3.data.adapter.mylibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The library items of one magazine (by magazine code) or one book series (by series name).
 */
public class UserLibraryGroupItemInfo {
    private String groupName;
    private List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();
    private int issuesCount;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<UserLibraryInfo> getUserLibraryInfos() {
        return userLibraryInfos;
    }

    public void setUserLibraryInfos(List<UserLibraryInfo> userLibraryInfos) {
        this.userLibraryInfos = userLibraryInfos;
    }

    public int getIssuesCount() {
        return issuesCount;
    }

    public void setIssuesCount(int issuesCount) {
        this.issuesCount = issuesCount;
    }
}
