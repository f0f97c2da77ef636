package melnevex.lib.ookbeeme.new_service

/**
 * The clients written against BaseAPI share the one Retrofit base class, BaseApi: same client,
 * headers hook, threading and error routing, and the same header-name constants.
 */
typealias BaseAPI = melnevex.lib.ookbeeme.api.BaseApi
