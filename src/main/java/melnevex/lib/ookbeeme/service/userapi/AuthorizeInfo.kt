package melnevex.lib.ookbeeme.service.userapi

/**
 * The signed-in user's tokens as the clients name them: the user's AuthSession.
 */
typealias AuthorizeInfo = AuthSession
