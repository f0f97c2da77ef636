/*
 * Generic envelope for a service answer. Gson fills the payload, API version and trace id from the
 * JSON keys named on each field. Success is judged only by whether an error object is present.
 */
package melnevex.lib.ookbeeme.service;

import com.google.gson.annotations.SerializedName;

public abstract class ApiResponse<T> {
	protected boolean _success;

	@SerializedName("data")
	private T data;

	@SerializedName("apiVersion")
	private String apiVersion;

	@SerializedName("traceId")
	private String traceId;

	private ApiException errorData;

	public boolean isSuccess() {
		return errorData == null;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	void setApiVersion( String apiVersion ) {
		this.apiVersion = apiVersion;
	}

	public T getData() {
		return data;
	}

	public void setData( T data ) {
		this.data = data;
	}

	public ApiException getError() {
		return errorData;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId( String traceId ) {
		this.traceId = traceId;
	}
}
