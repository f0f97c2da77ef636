/*
 * Adapts the Me-user can-purchase request for callers that use ApiCallback. A single manager,
 * created eagerly, exposes a PackageApi. Its checkExistingPackage passes requestCanpurchase a
 * RequestListener that forwards each of the listener's four events to the callback. Results are
 * rewrapped from PurchaseCheckList into PackageCheckResult, and errors into ApiErrorInfo. The
 * token-expiry message passes through unchanged. The Disposable from the client call is returned
 * so that the caller can cancel the request.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.api.callback.ApiCallback
import melnevex.lib.ookbeeme.api.error.ApiErrorInfo
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.ookbeeme.service.userapi.packagecheck.PackageCheckResult
import melnevex.lib.ookbeeme.service.userapi.subscription.PurchaseCheckList

/**
 * Service calls for screens that take an ApiCallback. The package check is the Me-user
 * service's can-purchase check (ApiClient.getMeClientUserAPI().requestCanpurchase).
 */
class ApiServiceManager private constructor() {

    val packageApi = PackageApi()

    inner class PackageApi {
        fun checkExistingPackage(author: AuthSession, productCode: String, callback: ApiCallback<PackageCheckResult>): Disposable =
            ApiClient.getInstance().getMeClientUserAPI().requestCanpurchase(author, productCode,
                object : RequestListener<PurchaseCheckList> {
                    override fun onComplete(result: PurchaseCheckList) {
                        callback.onComplete(toResult(result))
                    }

                    override fun onCachingBody(result: PurchaseCheckList) {
                        // Cached bodies go through the same conversion as fresh ones, so the
                        // callback gets the same result type from both paths.
                        callback.onCachingBody(toResult(result))
                    }

                    override fun onError(errorInfo: ErrorInfo) {
                        callback.onError(ApiErrorInfo(errorInfo))
                    }

                    override fun onTokenExpired(errorInfo: String) {
                        callback.onTokenExpired(errorInfo)
                    }
                })

        // Only data is carried over from the list into the new result.
        private fun toResult(list: PurchaseCheckList): PackageCheckResult =
            PackageCheckResult().apply { data = list.data }
    }

    companion object {
        /**
         * Built when the companion initializes, and the private constructor keeps any other
         * instance from being made outside the class.
         */
        private val manager = ApiServiceManager()

        @JvmStatic
        fun getInstance(): ApiServiceManager = manager
    }
}
