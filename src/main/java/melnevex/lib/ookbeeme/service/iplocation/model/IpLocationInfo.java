/*
 * Jackson maps the JSON keys code, name, countryCode and ipAddress onto the four fields through
 * @JsonProperty. The getters and setters only read and write those fields and do no checking, so
 * any key missing from the payload stays null.
 */
package melnevex.lib.ookbeeme.service.iplocation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IpLocationInfo {

  @JsonProperty("code") private String code;
  @JsonProperty("name") private String name;
  @JsonProperty("countryCode") private String countryCode;
  @JsonProperty("ipAddress") private String ipAddress;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }
}
