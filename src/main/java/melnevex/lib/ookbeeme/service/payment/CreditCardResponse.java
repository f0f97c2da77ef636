/*
 * Holds a credit-card reply that Jackson fills from the resultCode, message and creditCard keys.
 * There are getters but no setters, so the values come only from parsing.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreditCardResponse {

    @JsonProperty("resultCode")
    private String resultCode;

    @JsonProperty("message")
    private String message;

    @JsonProperty("creditCard")
    private CreditCard creditCard;

    public CreditCardResponse() {
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }
}
