/*
 * One item of a library collection, used both as a Gson model for server JSON and as an ORMLite
 * row in the CollectionDetailInfo table. The row points to its owning UserMatchingLibraryInfo
 * through the collectionId foreign column. The status is stored as an int code and turned back
 * into a UserMatchingLibraryInfo.Status by getStatus. Rows are saved and removed through the
 * per-user OrmUserLibraryDatabaseManager.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

@DatabaseTable(tableName = "CollectionDetailInfo")
public class CollectionDetailInfo implements Serializable {
  @SerializedName("bookCode")
  @DatabaseField
  private String bookCode;

  @SerializedName("dateCreatedUtc")
  @DatabaseField
  private String dateCreatedUtc;

  /**
   * Holds the int from Status.getValue() rather than the enum, so the column keeps a plain number.
   */
  @DatabaseField
  private int status;

  @SerializedName("syncTimeUtc")
  @DatabaseField
  private String syncTimeUtc;

  /**
   * foreignAutoRefresh makes ORMLite load the referenced UserMatchingLibraryInfo whenever this row
   * is read, instead of filling only its id.
   */
  @DatabaseField(columnName = "collectionId", foreign = true, foreignAutoRefresh = true) private UserMatchingLibraryInfo mForeignUserMacthing;
  @DatabaseField(columnName = "shelfName") private String collectionName;
  /**
   * While id is still 0, createOrUpdate finds no matching row and inserts one, and ORMLite then
   * writes the generated id back into this field.
   */
  @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
  private int id;

  public CollectionDetailInfo(){

  }

  /**
   * A null stat throws NullPointerException here, because its code is read at once.
   */
  public CollectionDetailInfo(UserMatchingLibraryInfo foreign, String bCode, String sync, UserMatchingLibraryInfo.Status stat, String shelfName){
    this.mForeignUserMacthing = foreign;
    this.bookCode = bCode;
    this.syncTimeUtc = sync;
    this.status = stat.getValue();
    this.collectionName = shelfName;
  }

  /**
   * Copies only the issue code, timestamp, status code and shelf name. The foreign link stays null
   * and id stays 0. getTimeStamp fills in the current timestamp when the shelf's value is empty,
   * so that timestamp is what gets copied. The status int comes from CustomShelfInfo.Status and is
   * later read back against UserMatchingLibraryInfo.Status codes.
   */
  public CollectionDetailInfo(CustomShelfInfo shelfInfo) {
    this.bookCode = shelfInfo.getIssueCode();
    this.syncTimeUtc = shelfInfo.getTimeStamp();
    this.status = shelfInfo.getStatus().getValue();
    this.collectionName = shelfInfo.getShelfName();
  }

  public String getCollectionName(){
    return collectionName;
  }
  public void setCollectionName(String shelfName)
  {
    this.collectionName = shelfName;
  }

  public void setForeignUserMacthing(UserMatchingLibraryInfo foreign){
    this.mForeignUserMacthing = foreign;
  }
  /**
   * Returns the value read from the JSON key bookCode.
   */
  public String getIssueCode() {
    return bookCode;
  }


  public String getSyncTimeUtc() {
    return syncTimeUtc;
  }
  public void setSyncTimeUtc(String syncTimeUtc) {
    this.syncTimeUtc = syncTimeUtc;
  }

  public String getDateCreatedUtc() {
    return dateCreatedUtc;
  }


  /**
   * Checks the stored code against five known codes in turn. Any other code reads as Normal, so an
   * unknown number never throws but is silently treated as in sync.
   */
  public UserMatchingLibraryInfo.Status getStatus() {
    if (status == UserMatchingLibraryInfo.Status.MustAddToServer.getValue()) {
      return UserMatchingLibraryInfo.Status.MustAddToServer;
    } else if (status == UserMatchingLibraryInfo.Status.MustDeleteToServer.getValue()) {
      return UserMatchingLibraryInfo.Status.MustDeleteToServer;
    } else if (status == UserMatchingLibraryInfo.Status.Normal.getValue()) {
      return UserMatchingLibraryInfo.Status.Normal;
    } else if (status == UserMatchingLibraryInfo.Status.MustRenameToServer.getValue()) {
      return UserMatchingLibraryInfo.Status.MustRenameToServer;
    } else if (status == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer.getValue()) {
      return UserMatchingLibraryInfo.Status.MustDeleteShelfToServer;
    } else {
      return UserMatchingLibraryInfo.Status.Normal;
    }
  }

  public void setStatus(UserMatchingLibraryInfo.Status status) {
    this.status = status.getValue();
  }


  /**
   * Gets the database for this userId and creates or updates the row by its id. The result is true
   * when a row was created or updated. Any exception is printed and reported as false.
   */
  public boolean createOrUpdateToDatabase(Context context, String userId) {
    OrmUserLibraryDatabaseManager db = OrmUserLibraryDatabaseManager.getInstance(context, userId);

    boolean ret = false;
    try {
      Dao.CreateOrUpdateStatus result = db.getHelper().getCollectionDetailInfoDao().createOrUpdate(this);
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
   * ORMLite returns the number of rows deleted. Only exactly 1 counts as success, so 0 or more
   * than 1 gives false, as does any exception.
   */
  public boolean deleteFromDatabase(Context context, String userId) {
    OrmUserLibraryDatabaseManager db = OrmUserLibraryDatabaseManager.getInstance(context, userId);
    boolean ret = false;
    try {
      int result = 0;
      result = db.getHelper().getCollectionDetailInfoDao().delete(this);
      if (result == 1) {
        ret = true;
      } else {
        ret = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }

    return ret;
  }

}
