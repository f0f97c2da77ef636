/*
 * Gson model of expiry data: an expireDate string, an isExpire flag, and a time span split into
 * day, hour, minute, second and millisecond parts. Keys missing from the JSON leave numbers at 0
 * and the flag false.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class GetMagazineLibraryExpiredInfo {
  @SerializedName("expireDate")
  private String expireDate;

  @SerializedName("isExpire")
  private boolean isExpire;

  @SerializedName("days")
  private int days;

  @SerializedName("hours")
  private int hours;

  @SerializedName("milliseconds")
  private int milliseconds;

  @SerializedName("minutes")
  private int minutes;

  @SerializedName("seconds")
  private int seconds;

  public String getExpireDate() {
    return expireDate;
  }

  public boolean isExpire() {
    return isExpire;
  }

  public int getDays() {
    return days;
  }

  public int getHours() {
    return hours;
  }

  public int getMilliseconds() {
    return milliseconds;
  }

  public int getMinutes() {
    return minutes;
  }

  public int getSeconds() {
    return seconds;
  }
}
