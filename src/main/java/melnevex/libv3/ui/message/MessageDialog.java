package melnevex.libv3.ui.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.ui.base.shop.BuffetSetting;

/**
 * The app's message box: the messages the message service holds for the app (only those meant to
 * show by themselves when opened for a push), newest first.
 */
public class MessageDialog extends DialogFragment {

    private final boolean autoDisplayOnly;
    private AlertDialog dialog;

    public MessageDialog() {
        this(false, null, null);
    }

    /**
     * The tab listener and the activity are the shell's; the dialog needs neither to list messages.
     */
    public MessageDialog(boolean autoDisplayOnly, BuffetSetting setting, FragmentActivity activity) {
        this.autoDisplayOnly = autoDisplayOnly;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(requireActivity())
                .setTitle("Messages")
                .setMessage("Loading")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        loadMessages();
        return dialog;
    }

    private void loadMessages() {
        ApiClient.Companion.getInstance().getMessageService().getAppMessages(StorageManager.folderName, "0", "n", 20, autoDisplayOnly, new RequestListener<GetMessageCore>() {
            @Override
            public void onCachingBody(GetMessageCore result) {
                show(result);
            }

            @Override
            public void onComplete(GetMessageCore result) {
                show(result);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                if (dialog != null) {
                    dialog.setMessage(errorInfo.getMessage());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    private void show(GetMessageCore result) {
        if (dialog == null || result == null || result.getData() == null) {
            return;
        }
        dialog.setMessage(messageText(result.getData().getList()));
    }

    static String messageText(List<MessageInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            return "No messages";
        }
        StringBuilder text = new StringBuilder();
        for (MessageInfo message : messages) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(message.isRead() ? "" : "• ").append("Message ").append(message.getId());
        }
        return text.toString();
    }
}
