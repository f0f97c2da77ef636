package melnevex.libv3.ui.topseller.book;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;

/**
 * A row of a top list: the item's rank in front of its cover item view (cover, title, price and
 * menu).
 */
public class TopBookItemView extends FeatureBookItemView {

    private final TextView rankText;

    public TopBookItemView(Context context, FeatureActionListener listener, int contentType) {
        super((Activity) context, listener, contentType);
        setOrientation(HORIZONTAL);
        rankText = new TextView(context);
        rankText.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        rankText.setPadding(padding, padding, padding, padding);
        addView(rankText, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setListMode(true);
    }

    /**
     * Shows the rank of the row at position (the first row is 1).
     */
    public void setTitle(int position) {
        rankText.setText(String.valueOf(position + 1));
    }
}
