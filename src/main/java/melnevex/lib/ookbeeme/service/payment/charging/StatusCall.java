/*
 * An ApiResponse whose payload is a StatusResult, holding a success flag and a message.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class StatusCall extends ApiResponse<StatusResult> {

    public StatusCall() {
    }
}
