package melnevex.lib.v3.data.adapter.mylibrary;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;

/**
 * A custom shelf (a server "collection"): a row of table "UserMatchingLibraryInfo" keyed by
 * collection id. The books on it are CollectionDetailInfo rows pointing here; status tells what
 * still has to be sent to the server.
 */
@DatabaseTable(tableName = "UserMatchingLibraryInfo")
public class UserMatchingLibraryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sync state of a shelf or of a book on it, stored as its int value.
     */
    public enum Status {
        Normal(0),
        MustAddToServer(1),
        MustDeleteToServer(2),
        MustRenameToServer(3),
        MustDeleteShelfToServer(4);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values read as Normal.
         */
        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Normal;
        }
    }

    /**
     * The server's collection id; shelves made on this device get a local id until the server
     * list replaces them.
     */
    @DatabaseField(id = true)
    private String collectionId;
    @DatabaseField
    private int idFromServer;
    @DatabaseField
    private int sortOrder;
    @DatabaseField
    private String syncTimeUtc;
    @DatabaseField
    private String dateCreatedUtc;
    @DatabaseField
    private String timeStamp;
    @DatabaseField
    private int status = Status.Normal.getValue();
    @DatabaseField
    private String shelfName;
    @DatabaseField
    private String oldShelfName;
    @DatabaseField
    private int collectionType;

    @ForeignCollectionField
    private transient ForeignCollection<CollectionDetailInfo> details;

    private transient List<CollectionDetailInfo> collectionDetailInfoList;

    public UserMatchingLibraryInfo() {
    }

    /**
     * A shelf made on this device. Its id is derived from the (lowercased) name, so adding the
     * same name again updates that shelf.
     */
    public UserMatchingLibraryInfo(int idFromServer, int sortOrder, String syncTimeUtc, Status status, String shelfName, int collectionType, List<CollectionDetailInfo> collectionDetailInfoList) {
        this.collectionId = "local:" + shelfName;
        this.idFromServer = idFromServer;
        this.sortOrder = sortOrder;
        this.syncTimeUtc = syncTimeUtc;
        this.timeStamp = syncTimeUtc;
        this.status = status.getValue();
        this.shelfName = shelfName;
        this.collectionType = collectionType;
        this.collectionDetailInfoList = collectionDetailInfoList;
    }

    /**
     * A shelf as the server lists it; its name is kept lowercased like local names.
     */
    public UserMatchingLibraryInfo(CollectionLibraryInfo info, Status status) {
        this.collectionId = String.valueOf(info.getId());
        this.idFromServer = info.getAccountId();
        this.syncTimeUtc = info.getSyncTimeUtc();
        this.timeStamp = info.getSyncTimeUtc();
        this.dateCreatedUtc = info.getDateCreatedUtc();
        this.collectionType = info.getCollectionType();
        this.shelfName = info.getCollectionName() == null ? null : info.getCollectionName().toLowerCase();
        this.status = status.getValue();
        this.collectionDetailInfoList = info.getCollectionDetailInfoList() == null
                ? new ArrayList<CollectionDetailInfo>() : new ArrayList<>(info.getCollectionDetailInfoList());
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public int getIdFromServer() {
        return idFromServer;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSyncTimeUtc() {
        return syncTimeUtc;
    }

    public void setSyncTimeUtc(String syncTimeUtc) {
        this.syncTimeUtc = syncTimeUtc;
    }

    public Status getStatus() {
        return Status.fromValue(status);
    }

    public void setStatus(Status status) {
        this.status = status.getValue();
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public String getOldShelfName() {
        return oldShelfName;
    }

    public void setOldShelfName(String oldShelfName) {
        this.oldShelfName = oldShelfName;
    }

    public int getCollectionType() {
        return collectionType;
    }

    /**
     * The books on this shelf: the list given to it, or for a row read from the database the
     * detail rows that point at it.
     */
    public List<CollectionDetailInfo> getCollectionDetailInfoList() {
        if (collectionDetailInfoList == null) {
            collectionDetailInfoList = new ArrayList<>();
            if (details != null) {
                collectionDetailInfoList.addAll(details);
            }
        }
        return collectionDetailInfoList;
    }

    public void setCollectionDetailInfoList(List<CollectionDetailInfo> collectionDetailInfoList) {
        this.collectionDetailInfoList = collectionDetailInfoList;
    }

    /**
     * Inserts or updates this shelf in the given database. False when neither happened.
     */
    public boolean createOrUpdateToDatabase(Context context, String databaseName) {
        try {
            Dao.CreateOrUpdateStatus result = OrmUserLibraryDatabaseManager.getInstance(context, databaseName).getHelper().getUserLibraryMatchingInfoDao().createOrUpdate(this);
            return result.isCreated() || result.isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when exactly one row was deleted.
     */
    public boolean deleteFromDatabase(Context context, String databaseName) {
        try {
            return OrmUserLibraryDatabaseManager.getInstance(context, databaseName).getHelper().getUserLibraryMatchingInfoDao().delete(this) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
