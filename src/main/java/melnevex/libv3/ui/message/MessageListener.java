package melnevex.libv3.ui.message;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;

/**
 * What the message and notification dialogs tell the shell: the unread counter of the menu, the
 * notifications loaded, and a message asking to open some content.
 */
public interface MessageListener {

    void setNotificationCount(String text);

    String getNotificationCount();

    void onNotificationInfo(ListNotificationInfo notificationInfo);

    void openContent(int contentType, String id, String parId, AudioBookInfo audioBook);

    void onCleared();

    void onMessageCount(String text);

    void onGroupRequest(String groupId, String groupType);

    void onRefresh();
}
