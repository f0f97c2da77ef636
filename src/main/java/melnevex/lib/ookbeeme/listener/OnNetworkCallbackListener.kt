package melnevex.lib.ookbeeme.listener

/**
 * Network callback.
 *
 * @param T the class of the response model.
 */
interface OnNetworkCallbackListener<T> {
    /**
     * Gets data.
     *
     * @param t the response result
     */
    fun onResponse(t: T)

    /**
     * Get failure.
     *
     * @param t the error that occurred
     */
    fun onFailure(t: Throwable)
}
