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

    /** When the bookmark was last synced (ISO date). */
    @SerializedName("syncLastDate")
    private String syncLastDate;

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

    public boolean isEdit() {
        return isedit;
    }

    /** The last sync date; null when the server sent none. */
    public java.util.Date getDateOfSyncLastDate() {
        return syncLastDate == null ? null : melnevex.lib.utils.DateUtils2.parseIsoDate(syncLastDate);
    }
}
