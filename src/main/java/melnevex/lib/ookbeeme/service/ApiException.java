package melnevex.lib.ookbeeme.service;

import com.google.gson.annotations.SerializedName;

/**
 * A service's error answer: the HTTP status code, the error text and the raw response body. It is
 * read by Gson from the answer (so it is a plain record, not a Throwable) and handed to onError.
 */
public class ApiException {

	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("message")
	private String errorMessage;

	@SerializedName("response")
	private String response;

	public ApiException() {
	}

	public ApiException( int statusCode, String errorMessage, String response ) {
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
		this.response = response;
	}

	public String getMessage() {
		return errorMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorText() {
		return errorMessage;
	}

	public String getResponse() {
		return response;
	}
}
