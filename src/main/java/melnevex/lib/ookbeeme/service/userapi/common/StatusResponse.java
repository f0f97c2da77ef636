/*
 * Envelope of a status reply, with Gson mapping apiVersion, data and traceId. The service field
 * has no SerializedName, so Gson binds it under its own field name. setApiVersion is
 * package-private, and success has no accessor in this class.
 */
package melnevex.lib.ookbeeme.service.userapi.common;

import melnevex.lib.ookbeeme.service.ApiException;

public class StatusResponse {

    @com.google.gson.annotations.SerializedName(value = "apiVersion")
    private String apiVersion;

    @com.google.gson.annotations.SerializedName(value = "data")
    private ResponseStatus data;

    private ApiException service;

    @com.google.gson.annotations.SerializedName(value = "traceId")
    private String traceId;

    protected boolean success;

    /**
     * True whenever no ApiException is attached, which is the state right after plain
     * construction.
     */
    public boolean isServiceMissing() {
        return service == null;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public ResponseStatus getData() {
        return data;
    }

    public void setData(ResponseStatus data){
        this.data = data;
    }

    public ApiException getService() {
        return service;
    }

    public String getTraceId() {
        return traceId;
    }
}
