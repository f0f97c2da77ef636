/*
 * Adapts a list of widgets for a sticky-header list view. getView builds or reuses a horizontal
 * row holding a cover image and a title. getHeaderView and getHeaderId both come from headerChar,
 * so each row's header key and label are the first letter of its title. The list handed to
 * updateData is the one shown: the caller orders it, and the adapter adds no sorting of its own.
 * setShowCover and updateData both call notifyDataSetChanged, so the list view redraws with the
 * new state.
 */
package melnevex.libv3.ui.browse;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.service.shop.WidgetInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The title-sorted widgets (authors, publishers, magazine titles) of the browse list: one row per
 * widget (with its cover when showCover is set), grouped under sticky headers by the title's first
 * letter ("#" for other titles).
 */
public class StickyWidgetAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private List<WidgetInfo> widgets = new ArrayList<>();
    /**
     * contentType and subType are only stored here and returned by the getters; the rows do not
     * read them.
     */
    private int contentType;
    private int subType;
    private boolean showCover;

    public StickyWidgetAdapter(Context context, List<WidgetInfo> widgets, AudioListCallback followHandler,
                               int contentType, int subType, boolean showCover) {
        this.context = context;
        this.showCover = showCover;
        // Goes through updateData so that a null list becomes an empty one here too.
        updateData(widgets, contentType, subType);
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
        notifyDataSetChanged();
    }

    /**
     * Shows the given list (kept, not copied) and redraws.
     */
    public void updateData(List<WidgetInfo> widgets, int contentType, int subType) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.widgets = widgets != null ? widgets : new ArrayList<WidgetInfo>();
        this.contentType = contentType;
        this.subType = subType;
        notifyDataSetChanged();
    }

    public int getContentType() {
        return contentType;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public WidgetInfo getItem(int position) {
        return widgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickyWidgetListFragment.ViewHolder holder;
        ImageView cover;
        // A new row is built only when no recycled view is given. The cover is child 0 and the
        // title child 1, which the recycle branch relies on when it fetches the cover by index.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(12);
            row.setPadding(padding, padding, padding, padding);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover box is 40 by 52 dp, which is 80 by 104 px at density 2.0.
            row.addView(cover, new LinearLayout.LayoutParams(dp(40), dp(52)));
            TextView title = new TextView(context);
            title.setPadding(dp(8), 0, 0, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(title);
            holder = new StickyWidgetListFragment.ViewHolder();
            holder.title = title;
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (StickyWidgetListFragment.ViewHolder) convertView.getTag();
            // The cover is not kept in the holder, so it is found again as the row's first child.
            cover = (ImageView) ((LinearLayout) convertView).getChildAt(0);
        }
        WidgetInfo widget = getItem(position);
        holder.title.setText(widget.getTitle());
        // Clears the image a recycled row still shows from its earlier position before any new
        // load starts.
        cover.setImageBitmap(null);
        // Covers show only when enabled and the widget has a non-empty image URL; otherwise the
        // cover is GONE.
        if (showCover && !TextUtils.isEmpty(widget.getImageUrl())) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(context).load(widget.getImageUrl()).into(cover);
        } else {
            cover.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused only if it is a TextView; otherwise a new bold header on a
        // light grey background is made.
        TextView header = convertView instanceof TextView ? (TextView) convertView : null;
        if (header == null) {
            header = new TextView(context);
            header.setPadding(dp(12), dp(6), dp(12), dp(6));
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setBackgroundColor(0xfff5f5f5);
        }
        header.setText(String.valueOf(headerChar(position)));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The header char, widened to long, is the group key: rows with the same first letter get
        // the same id and so share one header.
        return headerChar(position);
    }

    /**
     * The upper-cased first letter of the row's title, or '#'.
     */
    char headerChar(int position) {
        String title = getItem(position).getTitle();
        // Leading blanks are trimmed, so "  apple" gives 'A', and a null or blank title gives '#'.
        String trimmed = title == null ? "" : title.trim();
        // Titles that start with a non-letter, such as "42 Days", fall under '#'.
        if (TextUtils.isEmpty(trimmed) || !Character.isLetter(trimmed.charAt(0))) {
            return '#';
        }
        return Character.toUpperCase(trimmed.charAt(0));
    }

    private int dp(int value) {
        // Converts dp to px for this device and truncates the result; 12 dp at density 1.5 is 18
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
