/*
 * Builds one plain TextView row per format option for a list, with each row naming its format and,
 * in download mode, adding its download status. getView reads the format from the option and asks
 * the file size calculator whether the issue is already downloaded in that format. Only when it is
 * not does it check the download queue for a ContentItem made of the issue code and that format.
 */
package melnevex.lib.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.ui.FormatOption;
import melnevex.lib.v3.prefs.FileSizeCalculator;

/**
 * Rows of the format chooser: one per format of the issue. To download (MODE_DOWNLOAD) each row
 * also says whether that format is already downloaded or waiting in the download queue.
 */
public class FormatAdapter extends BaseAdapter {
    /**
     * These are the mode values for the constructor; any value other than MODE_DOWNLOAD shows only
     * the bare format label.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DOWNLOAD = 1;

    private final Context context;
    private final List<FormatOption> options;
    private final IssueInfoSource source;
    private final int mode;

    public FormatAdapter(Context context, List<FormatOption> options, IssueInfoSource source, int mode) {
        this.context = context;
        this.options = options;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 16 dp to pixels for the current screen, so at density 2.0 the padding is 32 px
        // on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        ActiveFormat format = options.get(position).getFormat();
        String text = labelOf(format);
        if (mode == MODE_DOWNLOAD) {
            // Downloaded takes precedence over queued: a format that is both on disk and in the
            // queue shows only "(downloaded)".
            if (FileSizeCalculator.getCalculator().isDownloaded(source, format)) {
                text += " (downloaded)";
            } else if (DownloadQueueManager.getInstance().contains(new ContentItem(source.getIssueCode(), format))) {
                text += " (in queue)";
            }
        }
        row.setText(text);
        return row;
    }

    /**
     * Three formats get fixed display names; any other format falls back to the name of its enum
     * constant.
     */
    private static String labelOf(ActiveFormat format) {
        switch (format) {
            case PDF:
                return "PDF";
            case Epub:
                return "EPUB";
            case GREELANE:
                return "Greelane";
            default:
                return format.name();
        }
    }
}
