/*
 * Feeds a StickyListHeadersListView. getView builds a padded TextView row per section and
 * getHeaderView a bold grey header, both reusing convertView when they can. Headers come from
 * headerChar, and getHeaderId returns that same character as a long, so consecutive rows with the
 * same first letter share one header; the adapter does not sort, so the order of the given list
 * decides the grouping. contentType and sourceId are stored with each setAudioList and are only
 * handed back through their getters.
 */
package melnevex.libv3.ui.audio.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.callback.AudioListCallback;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The title-sorted audio sections of the browse page: one row per section (its title), grouped
 * under sticky headers by the title's first letter ("#" for titles not starting with a letter).
 */
public class AudioListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private List<AudioBookInfo> audioList = new ArrayList<>();
    private int contentType;
    private int sourceId;
    /** Audio sections carry no follow control; the flag only says whether rows show the author. */
    private final boolean showAuthor;

    public AudioListAdapter(Context context, List<AudioBookInfo> audioList, AudioListCallback callback,
                            int contentType, int sourceId, boolean showAuthor) {
        this.context = context;
        this.showAuthor = showAuthor;
        // Goes through setAudioList so a null list is handled the same way here: it becomes an
        // empty list.
        setAudioList(audioList, contentType, sourceId);
    }

    /**
     * Shows the given list (kept, not copied) and redraws.
     */
    public void setAudioList(List<AudioBookInfo> audioList, int contentType, int sourceId) {
        this.audioList = audioList != null ? audioList : new ArrayList<AudioBookInfo>();
        this.contentType = contentType;
        this.sourceId = sourceId;
        notifyDataSetChanged();
    }

    public int getContentType() {
        return contentType;
    }

    public int getSourceId() {
        return sourceId;
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public AudioBookInfo getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is AudioListFragment's nested ViewHolder; its textView is the row view
        // itself, stored as the row's tag.
        AudioListFragment.ViewHolder holder;
        if (convertView == null) {
            TextView textView = new TextView(context);
            // dp scales by screen density, so 12 dp gives 36 px padding at density 3.0.
            int padding = dp(12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder = new AudioListFragment.ViewHolder();
            holder.textView = textView;
            textView.setTag(holder);
            convertView = textView;
        } else {
            holder = (AudioListFragment.ViewHolder) convertView.getTag();
        }
        AudioBookInfo info = getItem(position);
        String text = info.getTitle();
        // The author goes on a second line only when showAuthor is set and the name is non-empty;
        // title "Dune" with author "A" shows "Dune\nA".
        if (showAuthor && !TextUtils.isEmpty(info.getAuthorName())) {
            text = text + "\n" + info.getAuthorName();
        }
        holder.textView.setText(text);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused as the header; other or null views get a new one styled
        // below, and reused ones keep their earlier styling.
        TextView header = convertView instanceof TextView ? (TextView) convertView : null;
        if (header == null) {
            header = new TextView(context);
            int padding = dp(6);
            header.setPadding(dp(12), padding, dp(12), padding);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setBackgroundColor(0xfff5f5f5);
        }
        header.setText(String.valueOf(headerChar(position)));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to its code as the id: 'A' gives 65 and '#' gives 35, so rows with equal
        // ids fall under one header.
        return headerChar(position);
    }

    /**
     * The upper-cased first letter of the row's title, or '#'.
     */
    char headerChar(int position) {
        // Trimming skips leading spaces: "  dune" gives 'D', "42 Tales" gives '#', and null or
        // blank titles give '#'. isLetter accepts any Unicode letter, so non-Latin titles get
        // their own headers.
        String title = getItem(position).getTitle();
        String trimmed = title == null ? "" : title.trim();
        if (TextUtils.isEmpty(trimmed) || !Character.isLetter(trimmed.charAt(0))) {
            return '#';
        }
        return Character.toUpperCase(trimmed.charAt(0));
    }

    private int dp(int value) {
        // applyDimension returns a float that the cast truncates: 6 dp at density 1.33 is 7.98,
        // which becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
