package melnevex.lib.ookbeeme.service.paymentchannel.api.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The payment center's card gateway for the app.
 */
class PaymentTypeResponse : ApiResponse<PaymentTypeInfo>()
