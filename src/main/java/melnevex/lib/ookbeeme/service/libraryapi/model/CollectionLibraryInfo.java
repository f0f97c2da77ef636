/*
 * Read-only Gson model of one server collection: its ids, timestamps, type code, name and the item
 * list under "details". Only getters are provided, so values come from deserialization alone.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionLibraryInfo{

  @SerializedName("id")
  private int id;

  @SerializedName("accountId")
  private int accountId;

  @SerializedName("dateCreatedUtc")
  private String dateCreatedUtc;

  @SerializedName("syncTimeUtc")
  private String syncTimeUtc;

  @SerializedName("collectionType")
  private int collectionType;

  @SerializedName("collectionName")
  private String collectionName;

  /**
   * This field has no initializer, so it stays null when the JSON has no "details" key. Callers
   * must check for null before iterating.
   */
  @SerializedName("details")
  private List<CollectionDetailInfo> collectionDetailInfoList;

  public CollectionLibraryInfo() {

  }

  public String getCollectionName(){
    return collectionName;
  }

  public int getId() {
    return id;
  }

  public int getAccountId() {
    return accountId;
  }

  public String getDateCreatedUtc() {
    return dateCreatedUtc;
  }

  public String getSyncTimeUtc() {
    return syncTimeUtc;
  }

  /**
   * Returned as the raw int from the JSON. Its codes are not mapped to any enum here.
   */
  public int getCollectionType() {
    return collectionType;
  }

  public List<CollectionDetailInfo> getCollectionDetailInfoList() {
    return collectionDetailInfoList;
  }
}
