/*
 * Status payload with only getters, so its values come from Gson reading the isSuccess and
 * userMessage keys.
 */
package melnevex.lib.ookbeeme.service;

import com.google.gson.annotations.SerializedName;

public class ApiStatus {
	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("userMessage")
	private String userMessage;

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
