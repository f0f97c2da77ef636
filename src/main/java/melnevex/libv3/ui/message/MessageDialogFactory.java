package melnevex.libv3.ui.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;

/**
 * Builds the notification list dialog of the drawer: one row per notification (its title and text),
 * unread ones marked; a tap opens the notification's link; opening the list marks them read and
 * clears the unread counter.
 */
public final class MessageDialogFactory {

    private MessageDialogFactory() {
    }

    public static DialogFragment newInstance(ListNotificationInfo notificationInfo, MessageListener listener) {
        NotificationListDialog dialog = new NotificationListDialog();
        dialog.notifications = notificationInfo != null ? notificationInfo.getList() : new ArrayList<NotificationsInfo>();
        dialog.listener = listener;
        return dialog;
    }

    static String[] rows(List<NotificationsInfo> notifications) {
        String[] rows = new String[notifications.size()];
        for (int i = 0; i < rows.length; i++) {
            NotificationsInfo info = notifications.get(i);
            rows[i] = (info.isRead() ? "" : "• ") + info.getTitle() + ": " + info.getMessage();
        }
        return rows;
    }

    public static class NotificationListDialog extends DialogFragment {
        private List<NotificationsInfo> notifications = new ArrayList<>();
        private MessageListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            String[] rows = rows(notifications);
            for (NotificationsInfo info : notifications) {
                info.setRead(true);
            }
            if (listener != null) {
                listener.setNotificationCount("");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setTitle("Notifications");
            if (rows.length == 0) {
                builder.setMessage("No notifications");
            } else {
                builder.setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageDialog.openLink(requireActivity(), notifications.get(which).getLinkUrl());
                    }
                });
            }
            return builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
    }
}
