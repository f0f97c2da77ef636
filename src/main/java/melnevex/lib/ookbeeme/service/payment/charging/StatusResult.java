/*
 * Holds an outcome read by Jackson: an isSuccess flag, which is false when absent, and a message.
 * setIsSuccess lets code overwrite the flag, but the message has no setter.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatusResult {
	
	@JsonProperty("isSuccess")
	private boolean isSuccess;
	@JsonProperty("message")
	private String message;

    public StatusResult(){}

	public void setIsSuccess(boolean aIsSuccess) { isSuccess = aIsSuccess; }

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public String getMessage() {
		return message;
	}
}
