/*
 * Describes one downloadable file: its key, size, language, checksum, URL, version, status, format
 * and token, plus preview and secure URLs. Jackson maps the JSON keys "fileUrl", "pp" and "ps" to
 * fields.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DownloadInfo {

    private String key;

    /**
     * An int, so it holds values up to 2,147,483,647.
     */
    private int fileSize;
    private String language;
    private String checksum;

    @JsonProperty("fileUrl")
    private String fileUrl;
    private int version;
    private int status;
    private String format;
    private String token;

    @JsonProperty("pp")
    private String previewUrl;

    @JsonProperty("ps")
    private String secureUrl;

    /**
     * No-argument constructor that Jackson needs in order to create instances during
     * deserialization.
     */
    public DownloadInfo(){}

    /**
     * Sets only the key; every other field keeps its default of null or 0 until a setter runs.
     */
    public DownloadInfo(String contentKey){
        this.key = contentKey;
    }

    public void setFileSize(int fileSize){
        this.fileSize = fileSize;
    }

    public int getFileSize(){
        return this.fileSize;
    }

    public void setFileUrl(String fileUrl){
        this.fileUrl = fileUrl;
    }

    public String getFileUrl(){
        return this.fileUrl;
    }

    public void setFormat(String format){
        this.format = format;
    }

    public String getFormat(){
        return this.format;
    }

    public void setChecksum(String checksum){
        this.checksum = checksum;
    }

    public String getChecksum(){
        return this.checksum;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public int getVersion(){
        return this.version;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return this.status;
    }

    public void setLanguage(String language){
        this.language = language;
    }

    public String getLanguage(){
        return this.language;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getToken(){
        return this.token;
    }

    /**
     * Returns the constant "0" whatever the other fields hold.
     */
    public String getKind(){
        return "0";
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getSecureUrl() {
        return secureUrl;
    }

    /**
     * Sets both URLs in one call, so passing null for one of them clears it.
     */
    public void setUrls(String previewUrl, String secureUrl) {
        this.previewUrl = previewUrl;
        this.secureUrl = secureUrl;
    }
}
