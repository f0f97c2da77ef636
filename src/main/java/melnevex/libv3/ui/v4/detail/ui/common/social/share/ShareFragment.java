package melnevex.libv3.ui.v4.detail.ui.common.social.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.detail.ui.common.share.ShareInfo;

/**
 * Share panel of a detail page: Facebook, Twitter, Line or any other app. Each sends the item's
 * share message and page link; once the share sheet has been handed over the detail page is told
 * (it refreshes its reviews).
 */
public class ShareFragment extends Fragment {

    static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    static final String PACKAGE_TWITTER = "com.twitter.android";
    static final String PACKAGE_LINE = "jp.naver.line.android";

    private ShareInfo shareInfo;
    private com.async.task.TaskRunner.ResultCallback<Void> callback;

    public static ShareFragment newInstance(ContentType contentType, ShareInfo shareInfo, com.async.task.TaskRunner.ResultCallback<Void> callback) {
        ShareFragment fragment = new ShareFragment();
        fragment.shareInfo = shareInfo;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(shareButton(inflater, "Facebook", PACKAGE_FACEBOOK));
        layout.addView(shareButton(inflater, "Twitter", PACKAGE_TWITTER));
        layout.addView(shareButton(inflater, "Line", PACKAGE_LINE));
        layout.addView(shareButton(inflater, "Other", null));
        return layout;
    }

    private Button shareButton(LayoutInflater inflater, String label, final String targetPackage) {
        Button button = new Button(inflater.getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(targetPackage);
            }
        });
        return button;
    }

    /**
     * With a target app the share goes straight to it; when that app is not installed, or with no
     * target, the system chooser opens.
     */
    void share(String targetPackage) {
        if (shareInfo == null || getActivity() == null) {
            return;
        }
        Intent intent = buildShareIntent(shareInfo.getShareMessage(getActivity()), shareInfo.getShareUrl(), targetPackage);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            startActivity(Intent.createChooser(intent, shareInfo.getTitle()));
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }

    static Intent buildShareIntent(String message, String url, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        return intent;
    }
}
