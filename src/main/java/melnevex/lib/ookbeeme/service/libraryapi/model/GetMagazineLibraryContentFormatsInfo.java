/*
 * Gson model of the three format-support flags.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class GetMagazineLibraryContentFormatsInfo {
  @SerializedName("supportsPdf")
  private boolean supportsPdf;
  @SerializedName("supportsEpub")
  private boolean supportsEpub;
  @SerializedName("supportsGreelane")
  private boolean supportsGreelane;

  /**
   * Gives Gson a no-argument constructor to build instances through reflection. Other code uses
   * the public constructor that sets all three flags.
   */
  protected GetMagazineLibraryContentFormatsInfo(){

  }

  public GetMagazineLibraryContentFormatsInfo(boolean supportsPdf, boolean supportsEpub, boolean supportsGreelane) {
    this.supportsPdf = supportsPdf;
    this.supportsEpub = supportsEpub;
    this.supportsGreelane = supportsGreelane;
  }

  public boolean isSupportsPdf() {
    return supportsPdf;
  }

  public boolean isSupportsEpub() {
    return supportsEpub;
  }

  public boolean isSupportsGreelane() {
    return supportsGreelane;
  }
}
