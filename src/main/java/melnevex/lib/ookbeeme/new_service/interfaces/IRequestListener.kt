package melnevex.lib.ookbeeme.new_service.interfaces

/**
 * The listener the BaseAPI clients take: it is RequestListener, so a RequestListener (Java or
 * Kotlin) is passed wherever an IRequestListener is expected.
 */
typealias IRequestListener<T> = melnevex.lib.ookbeeme.listener.RequestListener<T>
