package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.libv3.R;
import melnevex.libv3.callback.AccountListener;

/**
 * The "share to get the book" promotion (deep link share?tag=promotion_share_before_get_book): shows
 * the promoted item (cover, title, subtitle, detail) with a Facebook share button. Sharing hands the
 * item and the promotion code to the account listener (onShare), which posts it and redeems the code;
 * closing tells it onCancelled. The dialog looks and acts the same whether it was opened at home or
 * from a link (openAtHome).
 */
public class PromotionShareDialog extends DialogFragment {

    private ShareableItem item;
    private String promotionCode;
    private AccountListener listener;

    public PromotionShareDialog() {
    }

    public PromotionShareDialog(ShareableItem item, String promotionCode, Activity activity,
                                AccountListener listener, boolean openAtHome) {
        this.item = item;
        this.promotionCode = promotionCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (item == null) {
            // Recreated by the system without its item: nothing to share.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        ImageView cover = new ImageView(requireContext());
        cover.setAdjustViewBounds(true);
        content.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (160 * getResources().getDisplayMetrics().density)));
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            Glide.with(requireContext()).load(item.getCoverUrl()).into(cover);
        }
        addText(content, item.getTitle());
        addText(content, item.getSubTitle());
        addText(content, item.getDetail());

        Button share = new Button(requireContext());
        share.setText(R.string.option_share_facebook);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        content.addView(share);

        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .create();
    }

    private void addText(LinearLayout content, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(view);
    }

    /** Hands the item and the code on; the listener closes this dialog when it posts the share. */
    void share() {
        if (listener != null) {
            listener.onShare(promotionCode, item);
        }
    }

    void close() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }
}
