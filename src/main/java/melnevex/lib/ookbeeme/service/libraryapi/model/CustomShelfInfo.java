/*
 * One issue placed on a named custom shelf, stored as an ORMLite row in the CustomShelf table for
 * one user. Each row carries a pending-sync Status stored as an int code. Saving first calls
 * removeShelfItem for the same issue code and shelf name, then creates or updates the row by id.
 * getTimeStamp fills an empty timestamp with the current time when it is first read.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import melnevex.lib.ookbeeme.cache.UserLibraryDatabase;
import melnevex.lib.utils.DateUtils2;

@DatabaseTable(tableName = "CustomShelf")
public class CustomShelfInfo implements Serializable, Comparable<CustomShelfInfo> {

  /**
   * Key names that match the field names below.
   */
  public static final String ISSUE_CODE = "issueCode";
  public static final String TIME_STAMP = "timeStamp";
  public static final String STATUS = "status";
  public static final String SHELF_NAME = "shelfName";

  @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
  private int id;

  @DatabaseField
  private int itemType;

  @DatabaseField
  private String issueCode;

  @DatabaseField
  private String shelfName;

  @DatabaseField
  private String oldShelfName;

  @DatabaseField
  private String timeStamp;

  @DatabaseField
  private int status;

  public CustomShelfInfo() {

  }

  /**
   * A null status or shelfName throws NullPointerException. The name is trimmed, so "  Fav " is
   * stored as "Fav".
   */
  public CustomShelfInfo(int itemType, String issueCode, String timeStamp, Status status, String shelfName) {
    this.itemType = itemType;
    this.issueCode = issueCode;
    this.timeStamp = timeStamp;
    this.status = status.getValue();
    this.shelfName = shelfName.trim();

    this.id = getId();
  }

  public int getItemType() {
    return itemType;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public String getIssueCode() {
    return issueCode;
  }

  public void setIssueCode(String issueCode) {
    this.issueCode = issueCode;
  }

  public static final int NONE_TYPE = -1;

  /**
   * The fill-in is written back into the field, so the first read fixes the time and later reads
   * return that same value.
   */
  public String getTimeStamp() {
    if (TextUtils.isEmpty(timeStamp)) {
      timeStamp = DateUtils2.currentIsoTimestamp();
    }
    return timeStamp;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * Codes 0, 1 and 2 are what the status column holds.
   */
  public enum Status {
    Normal(0),
    MustAddToServer(1),
    MustDeleteToServer(2);

    private int mValue;

    Status(int number) {
      this.mValue = number;
    }

    public int getValue() {
      return mValue;
    }
  }

  /**
   * Any code other than 1 or 2 reads as Normal.
   */
  public Status getStatus() {
    if (status == Status.MustAddToServer.getValue()) {
      return Status.MustAddToServer;
    } else if (status == Status.MustDeleteToServer.getValue()) {
      return Status.MustDeleteToServer;
    } else if (status == Status.Normal.getValue()) {
      return Status.Normal;
    } else {
      return Status.Normal;
    }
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

  public int getId() {
    return id;
  }

  public void setId(int id){
    this.id = id;
  }

  /**
   * removeShelfItem runs outside the try block, so an exception from it propagates to the caller
   * instead of turning into false.
   */
  public boolean createOrUpdateToDatabase(Context context, String userId) {

    UserLibraryDatabase db = UserLibraryDatabase.getInstance(context, userId);
    db.removeShelfItem(getIssueCode(), getShelfName());
    boolean ret = false;
    try {
      Dao.CreateOrUpdateStatus result = db.getHelper().getCustomShelfDao().createOrUpdate(this);
      if (result.isCreated() || result.isUpdated()) {
        ret = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }
    return ret;
  }

  /**
   * Returns true only when exactly one row was deleted. Any exception gives false.
   */
  public boolean deleteFromDatabase(Context context, String uid) {
    UserLibraryDatabase db = UserLibraryDatabase.getInstance(context, uid);
    int result;
    try {
      result = db.getHelper().getCustomShelfDao().delete(this);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return result == 1;
  }

  /**
   * Reports every pair as equal, so a stable sort keeps the list in its existing order.
   */
  @Override
  public int compareTo(CustomShelfInfo o) {
    return 0;
  }
}
