/*
 * Carries one shelf change in the items list of CollectionLibraryRequestBody, for Gson to write as
 * JSON. Each field is sent under the key given in its SerializedName annotation. Renaming a Java
 * field keeps the request the same, but changing an annotation value changes the key the server
 * receives.
 */
package melnevex.lib.v3.data.adapter.mylibrary.newmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One shelf change: the shelf, when it changed, the action (a Status value as text) and its books.
 */
public class CollectionLibraryRequestBodyInfo {
    @SerializedName("collectionId")
    private String collectionId;
    @SerializedName("collectionName")
    private String collectionName;
    @SerializedName("actionTimeUtc")
    private String actionTimeUtc;
    @SerializedName("actionValue")
    private String actionValue;
    /**
     * There is no default list, so getBookCodes returns null until setBookCodes has been called.
     */
    @SerializedName("bookCodes")
    private List<String> bookCodes;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getActionTimeUtc() {
        return actionTimeUtc;
    }

    public void setActionTimeUtc(String actionTimeUtc) {
        this.actionTimeUtc = actionTimeUtc;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public List<String> getBookCodes() {
        return bookCodes;
    }

    public void setBookCodes(List<String> bookCodes) {
        this.bookCodes = bookCodes;
    }
}
