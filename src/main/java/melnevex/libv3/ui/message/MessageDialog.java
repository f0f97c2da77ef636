package melnevex.libv3.ui.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.utilities.ContentNavigator;

/**
 * The app's message box: the messages the message service holds for the app and, for a signed-in
 * reader, the reader's own (only those meant to show by themselves when opened for a push), newest
 * first, each with its title and text; a tap opens the message's link. The full lists are kept as
 * the shell's caches of app messages (key_app_message, app-wide) and of the reader's messages
 * (key_user_message, in the reader's own preferences), which its message pop-up and counters read.
 */
public class MessageDialog extends DialogFragment {

    private final boolean autoDisplayOnly;
    private AlertDialog dialog;
    private final List<MessageInfo> messages = new ArrayList<>();
    private final List<MessageInfo> appMessages = new ArrayList<>();
    private final List<MessageInfo> userMessages = new ArrayList<>();
    private ArrayAdapter<String> rows;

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
        rows = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(requireActivity());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink(requireActivity(), messages.get(position).getLinkUrl());
            }
        });
        dialog = new AlertDialog.Builder(requireActivity())
                .setTitle("Messages")
                .setMessage("Loading")
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        loadMessages();
        return dialog;
    }

    private void loadMessages() {
        ApiClient.Companion.getInstance().getMessageService().getAppMessages(StorageManager.folderName, "0", "n", 20, autoDisplayOnly, listener(appMessages, null));
        if (ObClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            UserProfileInfo reader = ObClientMeService.getInstance().getSessionManager().getSession().getProfile();
            ApiClient.Companion.getInstance().getMessageService().getUserMessages(StorageManager.folderName, reader.getUserId(), reader.getUserToken(), "0", "n", 20, 2, autoDisplayOnly, listener(userMessages, String.valueOf(reader.getUserId())));
        }
    }

    /** One list's answers (readerPrefs: null for the app's list, else the reader's preferences name). */
    private RequestListener<GetMessageCore> listener(final List<MessageInfo> target, final String readerPrefs) {
        return new RequestListener<GetMessageCore>() {
            @Override
            public void onCachingBody(GetMessageCore result) {
                show(result, target, readerPrefs);
            }

            @Override
            public void onComplete(GetMessageCore result) {
                show(result, target, readerPrefs);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                if (dialog != null) {
                    dialog.setMessage(errorInfo.getMessage());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
                if (dialog != null) {
                    dialog.setMessage(message);
                }
            }
        };
    }

    private void show(GetMessageCore result, List<MessageInfo> target, String readerPrefs) {
        if (dialog == null || result == null || result.getData() == null) {
            return;
        }
        List<MessageInfo> list = result.getData().getList() != null ? result.getData().getList() : new ArrayList<MessageInfo>();
        if (!autoDisplayOnly) {
            SharedPreferences prefs = readerPrefs == null ? AppPreferences.getAppPrefs(dialog.getContext()) : AppPreferences.getPrefsByName(dialog.getContext(), readerPrefs);
            prefs.edit().putString(readerPrefs == null ? "key_app_message" : "key_user_message", new Gson().toJson(list)).apply();
        }
        target.clear();
        target.addAll(list);
        messages.clear();
        messages.addAll(appMessages);
        messages.addAll(userMessages);
        rows.clear();
        for (MessageInfo message : messages) {
            rows.add((message.isRead() ? "" : "• ") + message.getTitle() + ": " + message.getMessage());
        }
        dialog.setMessage(messages.isEmpty() ? "No messages" : "");
    }

    /** Opens a message's (or notification's) link as the shell opens links; an empty one opens nothing. */
    static void openLink(Activity activity, String link) {
        if (!TextUtils.isEmpty(link)) {
            ContentNavigator.openLink(link, null, 0, activity, 0, false);
        }
    }
}
