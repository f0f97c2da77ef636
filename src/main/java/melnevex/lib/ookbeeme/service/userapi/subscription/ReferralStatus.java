/*
 * Holds the account's referral code, whether a code can be used, and the service's message.
 * Jackson fills these through the JsonProperty keys, and they are read-only afterwards.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReferralStatus {

	@JsonProperty("referralCode")
	private String referralCode;
	
	@JsonProperty("canUseReferralCode")
	private boolean canUseReferralCode;
	
	@JsonProperty("userMessage")
	private String userMessage;

    public ReferralStatus() {

    }
	
	public String getReferralCode() {
		return referralCode;
	}
	
	public boolean getCanUseReferralCode() {
		return canUseReferralCode;
	}
	
	public String getUserMessage() {
		return userMessage;
	}
	
}
