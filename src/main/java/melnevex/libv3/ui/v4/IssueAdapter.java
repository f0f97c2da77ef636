package melnevex.libv3.ui.v4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * Grid of covers for the widget lists (see-all pages, sort menu, back issues): cover, title and
 * price text of each item, and a loading row at the end while the next page loads. A tap is
 * reported with the item's position.
 */
public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The lists implement one of the two names; each default hands on to the other.
     */
    public interface WidgetListListener {
        default void onWidgetClick(int position) {
            openWidget(position);
        }

        default void openWidget(int position) {
            onWidgetClick(position);
        }
    }

    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;

    private final Activity activity;
    private final List<ExtendedWidgetItem> items = new ArrayList<>();
    private WidgetListListener listener;
    private boolean loading;
    private boolean showFooter;
    private boolean showHeader = true;
    private boolean optionEnabled = true;
    private boolean defaultStyle;

    public IssueAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WidgetListListener listener) {
        this.listener = listener;
    }

    public void setWidgetListListener(WidgetListListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied in order, so a position means the same item in the owner's list.
     */
    public void setItems(List<ExtendedWidgetItem> newItems) {
        items.clear();
        items.addAll(newItems);
        loading = false;
    }

    public void replaceItems(List<ExtendedWidgetItem> newItems) {
        setItems(newItems);
    }

    public void addItems(List<ExtendedWidgetItem> newItems) {
        items.addAll(newItems);
        loading = false;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * While loading, a list with a footer shows the loading row after the covers.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * A reload empties the grid until the first page comes back.
     */
    public void setReloading(boolean reloading) {
        if (reloading) {
            items.clear();
        }
        setLoading(reloading);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Whether each cover shows its title under it.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Whether each cover shows its price (the buy option); lists of free articles show none.
     */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    /**
     * The default style keeps titles to two lines.
     */
    public void setDefaultStyle(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    private boolean hasFooter() {
        return showFooter && loading;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            ProgressBar progress = new ProgressBar(parent.getContext());
            LinearLayout footer = new LinearLayout(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.addView(progress);
            return new FooterViewHolder(footer);
        }
        return new IssueViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof IssueViewHolder)) {
            return;
        }
        IssueViewHolder issueHolder = (IssueViewHolder) holder;
        ExtendedWidgetItem item = items.get(position);
        Glide.clear(issueHolder.cover);
        issueHolder.cover.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.getImageUrl()) && activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(item.getImageUrl()).into(issueHolder.cover);
        }
        issueHolder.title.setVisibility(showHeader ? TextView.VISIBLE : TextView.GONE);
        issueHolder.title.setMaxLines(defaultStyle ? 2 : Integer.MAX_VALUE);
        issueHolder.title.setText(item.getTitle());
        issueHolder.price.setVisibility(optionEnabled ? TextView.VISIBLE : TextView.GONE);
        issueHolder.price.setText(priceText(item));
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION && current < items.size()) {
                    listener.onWidgetClick(current);
                }
            }
        });
    }

    /**
     * A pending note (set while the price is fetched) wins over the price text.
     */
    static String priceText(ExtendedWidgetItem item) {
        if (!TextUtils.isEmpty(item.getPendingText())) {
            return item.getPendingText();
        }
        return item.getPriceText() == null ? "" : item.getPriceText();
    }

    static class IssueViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView price;

        IssueViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cover = new ImageView(parent.getContext());
            cover.setAdjustViewBounds(true);
            cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int coverHeight = (int) (160 * parent.getResources().getDisplayMetrics().density);
            layout.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
            title = new TextView(parent.getContext());
            title.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(title);
            price = new TextView(parent.getContext());
            layout.addView(price);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
