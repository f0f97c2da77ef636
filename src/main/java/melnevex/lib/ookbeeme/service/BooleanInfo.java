/*
 * Success flag and user message of an answer, filled either by Gson through the annotated keys or
 * by hand from an org.json object.
 */
package melnevex.lib.ookbeeme.service;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class BooleanInfo {

	@SerializedName("userMessage")
	private String userMessage;

	@SerializedName("isSuccess")
	private boolean success;

	public BooleanInfo() {
	}

	/**
	 * Missing keys give an empty message and false.
	 */
	public BooleanInfo( JSONObject json ) {
		userMessage = json.optString( "userMessage" );
		success = json.optBoolean( "isSuccess" );
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess( boolean success ) {
		this.success = success;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage( String userMessage ) {
		this.userMessage = userMessage;
	}

}
