/*
 * Declares one Retrofit POST per payment gateway or smart-payment step, each pairing a body model
 * with that gateway's response type. Retrofit serializes the body with its configured converter.
 * It emits the parsed response once per subscription, with HTTP and network failures delivered
 * through onError. Retrofit's RxJava Observables are cold, so every subscription sends a fresh
 * POST; a retry or a second subscriber repeats the payment request.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.newservice.model.IPayPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.MPayPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.OMISELocalPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.OMISEPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.Payment123RequestBody
import melnevex.libv3.service.shop.newservice.model.Payment2C2PRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentAirPayRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentCounterService711RequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentJsonRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentPayplusRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimWithAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentTransactionRequestBody
import melnevex.libv3.service.shop.payment.AirPayPaymentCore
import melnevex.libv3.service.shop.payment.MPayPaymentCore
import melnevex.libv3.service.shop.payment.OMISEPaymentCore
import melnevex.libv3.service.shop.payment.Payment123Core
import melnevex.libv3.service.shop.payment.Payment2C2PCore
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.PayplusPaymentCore
import melnevex.libv3.service.shop.payment.SmartClaimCore
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore
import melnevex.libv3.service.shop.payment.iPayPaymentCore
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Every payment call is a POST of its body to an absolute URL built by ObServicePaymentAPI.
 */
interface ObServicePaymentRetro {
    /**
     * This call and the CounterService711 call both answer with PaymentResultCore but take
     * different bodies; the CounterService711 body adds discountcodes.
     */
    @POST
    fun requestPaymentShoppingCart(@Url url: String, @Body body: PaymentJsonRequestBody): Observable<PaymentResultCore>

    @POST
    fun requestPaymentCounterService711ShoppingCart(@Url url: String, @Body body: PaymentCounterService711RequestBody): Observable<PaymentResultCore>

    /**
     * The AirPay, Payplus, 123 and MPay bodies share one shape: appCode, price, redirectUrl, items
     * and discountcodes.
     */
    @POST
    fun requestPaymentAirPay(@Url url: String, @Body body: PaymentAirPayRequestBody): Observable<AirPayPaymentCore>

    @POST
    fun requestPayPlus(@Url url: String, @Body body: PaymentPayplusRequestBody): Observable<PayplusPaymentCore>

    @POST
    fun requestPaymentWithIpay(@Url url: String, @Body body: IPayPaymentRequestBody): Observable<iPayPaymentCore>

    /**
     * Both OMISE calls share OMISEPaymentCore. The local body carries only redirectUrl, so no
     * amount or items go with it.
     */
    @POST
    fun requestPaymentOMISE(@Url url: String, @Body body: OMISEPaymentRequestBody): Observable<OMISEPaymentCore>

    @POST
    fun requestLocalPaymentOMISE(@Url url: String, @Body body: OMISELocalPaymentRequestBody): Observable<OMISEPaymentCore>

    @POST
    fun requestPayment123(@Url url: String, @Body body: Payment123RequestBody): Observable<Payment123Core>

    @POST
    fun requestPaymentMPay(@Url url: String, @Body body: MPayPaymentRequestBody): Observable<MPayPaymentCore>

    /**
     * Regular and one-time-click payments share body and response types, so only the URL passed in
     * separates the two flows.
     */
    @POST
    fun requestPaymentRegularShoppingCart(@Url url: String, @Body body: SmartPaymentTransactionRequestBody): Observable<SmartPaymentTransactionCore>

    @POST
    fun requestPaymentOneTimeClickShoppingCart(@Url url: String, @Body body: SmartPaymentTransactionRequestBody): Observable<SmartPaymentTransactionCore>

    @POST
    fun requestAccessToken(@Url url: String, @Body body: SmartPaymentAccessTokenRequestBody): Observable<SmartPaymentAccessTokenCore>

    /**
     * The two claim calls share SmartClaimCore and differ only in body type.
     */
    @POST
    fun requestSmartClaim(@Url url: String, @Body body: SmartPaymentClaimRequestBody): Observable<SmartClaimCore>

    @POST
    fun requestSmartClaimWithAccessToken(@Url url: String, @Body body: SmartPaymentClaimWithAccessTokenRequestBody): Observable<SmartClaimCore>

    /**
     * The 2C2P body uses amount rather than price and has no discountcodes field.
     */
    @POST
    fun requestPayment2C2P(@Url url: String, @Body body: Payment2C2PRequestBody): Observable<Payment2C2PCore>
}
