/*
 * Mutable holder that callers fill through setters before attaching it to a request body, where it
 * is serialized under the tokenContext key. Unset, tokenKey and appCode are null, isTestUser is
 * false and tokenVersion is 0. With Gson's default settings the null strings are left out of the
 * JSON, while the primitives are always written.
 */
package melnevex.libv3.service.shop.newservice.model;

import com.google.gson.annotations.SerializedName;

/**
 * Token context every legacy store body carries; tokenKey is "Guest" when nobody is signed in.
 */
public class DataTokenContextInfo {
    @SerializedName("tokenKey")
    private String tokenKey;
    @SerializedName("isTestUser")
    private boolean isTestUser;
    @SerializedName("appCode")
    private String appCode;
    @SerializedName("tokenVersion")
    private int tokenVersion;

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public boolean isTestUser() {
        return isTestUser;
    }

    public void setTestUser(boolean testUser) {
        isTestUser = testUser;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getTokenVersion() {
        return tokenVersion;
    }

    public void setTokenVersion(int tokenVersion) {
        this.tokenVersion = tokenVersion;
    }
}
