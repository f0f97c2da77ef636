package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * One synced bookmark of a book: its name and page. isedit is local (the bookmark row is being
 * renamed) and is not sent.
 */
public class UserSyncBookMarkInfo {

    @SerializedName("markName")
    private String markName;

    @SerializedName("pageIndex")
    private int pageindex;

    private transient boolean isedit;

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }
}
