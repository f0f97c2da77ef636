package melnevex.lib.ookbeeme.services.message

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The user's notifications.
 */
class GetNotificationsCore : ApiResponse<ListNotificationInfo>()
