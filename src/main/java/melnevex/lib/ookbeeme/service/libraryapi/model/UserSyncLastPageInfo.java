/*
 * Last-read page of a book or magazine. Gson fills it from lower-case keys, or the JSONObject
 * constructor fills it from capitalised keys. The sync date is kept as a string and only turned
 * into a Date on request.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.DeviceUtils;

import org.json.JSONObject;

public class UserSyncLastPageInfo {

    private static final String SyncLastDate = "SyncLastDate";
    private static final String LastPageIndex = "LastPageIndex";
    private static final String IssueCode = "IssueCode";
    private static final String Type = "Type";
    private static final String __type = "__type";

    /**
     * Values that getType is compared against.
     */
    public static final String TYPE_BOOK = "Book";
    public static final String TYPE_MAGAZINE = "Magazine";

    @SerializedName("type")
    private String type;

    private String _type;

    @SerializedName("bookCode")
    private String bookCode;

    @SerializedName("lastPageIndex")
    private int lastPageIndex;


    @SerializedName("syncLastDate")
    private String syncLastDate;


    private java.util.Date dateSyncLastDate;

    public UserSyncLastPageInfo() {
    }

    /**
     * Maps "IssueCode" to bookCode. The opt calls give "" for a missing string key and 0 for a
     * missing int, so none of these fields end up null on this path.
     */
    public UserSyncLastPageInfo(JSONObject obj) {
        _type = obj.optString(__type);
        bookCode = obj.optString(IssueCode);
        lastPageIndex = obj.optInt(LastPageIndex);

        syncLastDate = obj.optString(SyncLastDate);
        type = obj.optString(Type);
    }

    public String getBookCode() {
        return bookCode;
    }


    public int getLastpageindexe() {
        return lastPageIndex;
    }

    public String getSynclastdate() {
        return syncLastDate;
    }

    /**
     * Reparses the string on every call using the "yyyy/MM/dd HH:mm:ss" pattern. When syncLastDate
     * is null it returns the previously parsed Date instead, which is null if nothing was ever
     * parsed.
     */
    public java.util.Date getDateOfSyncLastDate() {
        if (syncLastDate != null) {
            dateSyncLastDate = DeviceUtils.parseDate(syncLastDate, "yyyy/MM/dd HH:mm:ss");
        }
        return dateSyncLastDate;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


}
