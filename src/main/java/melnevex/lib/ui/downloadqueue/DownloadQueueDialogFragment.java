/*
 * Lists the DownloadQueueManager's items in a dialog, ordered downloading, waiting, paused, then
 * completed, and lets the user pause, resume or remove them. reload rebuilds two parallel lists,
 * rows and rowStates, which the adapter and click handlers index by position, so both must change
 * together. The fragment listens to the manager only between onStart and onStop. Each queue change
 * is posted to the main looper before reloading, so the lists and views are touched on the UI
 * thread whatever thread reports the change. Colours are fields read when the view is built.
 */
package melnevex.lib.ui.downloadqueue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ContentItem;

/**
 * The download queue screen: every item being downloaded, waiting, paused or completed
 * (DownloadQueueManager), with its progress. Tapping a running or waiting item pauses it, tapping a
 * paused one resumes it, a long press removes it. Audio items are listed only when audio is on.
 */
public class DownloadQueueDialogFragment extends DialogFragment implements DownloadQueueManager.OnQueueChangedListener {
    /**
     * Stored in the arguments bundle, which Android keeps when the fragment is recreated, so both
     * flags survive that.
     */
    private static final String ARG_AUDIO_ENABLED = "audio_enabled";
    private static final String ARG_FULL_SCREEN = "full_screen";

    /**
     * Each state doubles as an index into STATE_LABELS, so the values and labels must stay in
     * step.
     */
    static final int STATE_DOWNLOADING = 0;
    static final int STATE_WAITING = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_COMPLETED = 3;
    private static final String[] STATE_LABELS = {"Downloading", "Waiting", "Paused", "Completed"};

    /**
     * Bound to the main looper, so posted reloads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parallel to rowStates: entry i of each describes row i.
     */
    private final List<ContentItem> rows = new ArrayList<>();
    private final List<Integer> rowStates = new ArrayList<>();
    /**
     * These defaults apply when no setter is called. A TRANSPARENT secondary colour leaves the
     * progress bars in their theme colour.
     */
    private int primaryColor = Color.WHITE;
    private int secondaryColor = Color.TRANSPARENT;
    private int headerColor = Color.TRANSPARENT;
    private int titleColor = Color.BLACK;
    private QueueAdapter adapter;
    private TextView emptyView;

    public DownloadQueueDialogFragment() {
    }

    /**
     * fullScreen selects a full-screen theme in onCreate; audioEnabled=false hides audio items
     * from the list.
     */
    public DownloadQueueDialogFragment(boolean audioEnabled, boolean fullScreen) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_AUDIO_ENABLED, audioEnabled);
        args.putBoolean(ARG_FULL_SCREEN, fullScreen);
        setArguments(args);
    }

    /**
     * The background of the screen.
     */
    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }

    /**
     * The colour of the progress bars.
     */
    public void setSecondaryColor(int color) {
        this.secondaryColor = color;
    }

    /**
     * The background of the title bar.
     */
    public void setHeaderColor(int color) {
        this.headerColor = color;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    private boolean isAudioEnabled() {
        // With no arguments bundle, or no stored value, audio counts as on.
        return getArguments() == null || getArguments().getBoolean(ARG_AUDIO_ENABLED, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen uses a light theme without an action bar; otherwise theme 0 keeps the
        // default dialog theme. Neither shows a title bar.
        if (getArguments() != null && getArguments().getBoolean(ARG_FULL_SCREEN, false)) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16dp converted to pixels for the current display density.
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(primaryColor);

        TextView title = new TextView(context);
        title.setText("Downloads");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(titleColor);
        title.setBackgroundColor(headerColor);
        root.addView(title);

        // Kept in a field so that reload can show it only while no row is listed.
        emptyView = new TextView(context);
        emptyView.setText("No downloads");
        emptyView.setPadding(padding, padding, padding, padding);
        root.addView(emptyView);

        ListView listView = new ListView(context);
        adapter = new QueueAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the rows last reloaded. Completed rows fall through both
                // branches, so tapping them does nothing.
                ContentItem item = rows.get(position);
                int state = rowStates.get(position);
                if (state == STATE_DOWNLOADING || state == STATE_WAITING) {
                    DownloadQueueManager.getInstance().pause(item);
                } else if (state == STATE_PAUSED) {
                    DownloadQueueManager.getInstance().resume(item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row can be removed, completed ones included. No reload happens here; the
                // list changes when a queue change is reported or onStart runs again.
                DownloadQueueManager.getInstance().remove(rows.get(position));
                return true;
            }
        });
        // Height 0 with weight 1 lets the list fill the space left under the views above it,
        // including any that a subclass inserts.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        // Fills the rows so the first layout already shows the queue; onStart reloads again.
        reload();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before reload means a change that lands between the two is still reported.
        DownloadQueueManager.getInstance().addOnQueueChangedListener(this);
        reload();
    }

    @Override
    public void onStop() {
        // Unregistering first means no further reloads are posted once the screen stops; Runnables
        // already queued still run.
        DownloadQueueManager.getInstance().removeOnQueueChangedListener(this);
        super.onStop();
    }

    @Override
    public void onQueueChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }

    /**
     * Whether any item is still being downloaded, waiting or paused.
     */
    protected boolean hasDownloads() {
        DownloadQueueManager manager = DownloadQueueManager.getInstance();
        // Completed items are not counted, so a queue holding only completed items gives false.
        // Audio items count even when they are hidden.
        return !manager.getDownloadingItems().isEmpty() || !manager.getQueueItems().isEmpty() || !manager.getPausedItems().isEmpty();
    }

    /**
     * Reads the queue again and shows it.
     */
    protected void reload() {
        DownloadQueueManager manager = DownloadQueueManager.getInstance();
        // Both lists are cleared together and refilled in the order downloading, waiting, paused,
        // completed, which is the order the rows appear in.
        rows.clear();
        rowStates.clear();
        addRows(manager.getDownloadingItems(), STATE_DOWNLOADING);
        addRows(manager.getQueueItems(), STATE_WAITING);
        addRows(manager.getPausedItems(), STATE_PAUSED);
        addRows(manager.getCompletedItems(), STATE_COMPLETED);
        // adapter and emptyView are null until onCreateView runs, so an earlier reload only fills
        // the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void addRows(List<ContentItem> items, int state) {
        for (ContentItem item : items) {
            // When audio is off, audio items are skipped in every state, so they take no row and
            // no state entry.
            if (!isAudioEnabled() && item.getContentType() == ContentType.AUDIO) {
                continue;
            }
            rows.add(item);
            rowStates.add(state);
        }
    }

    private static int dp(Context context, int value) {
        // For example, 16 at density 2.0 gives 32 pixels; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static int percentOf(ContentItem item) {
        DownloadItem progress = item.getProgress();
        // Missing progress, or a missing download state, shows as 0 percent instead of throwing.
        if (progress == null || progress.getDownloadState() == null) {
            return 0;
        }
        return progress.getDownloadState().getCurrentContentPercent();
    }

    /**
     * Each getView call builds a new row view rather than reusing convertView, so no state from
     * another position carries over.
     */
    private class QueueAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id can change after a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(context, 12);
            row.setPadding(padding, padding, padding, padding);

            ContentItem item = rows.get(position);
            int state = rowStates.get(position);
            TextView name = new TextView(context);
            name.setText(item.getName());
            row.addView(name);

            TextView status = new TextView(context);
            // Completed rows always show a full bar and the label alone ("Completed"). Other rows
            // read the live content percent, e.g. "Paused 40%".
            int percent = state == STATE_COMPLETED ? 100 : percentOf(item);
            status.setText(STATE_LABELS[state] + (state == STATE_COMPLETED ? "" : " " + percent + "%"));
            row.addView(status);

            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgress(percent);
            // TRANSPARENT means no tint; any other colour recolours the bar's drawable with
            // SRC_IN.
            if (secondaryColor != Color.TRANSPARENT) {
                bar.getProgressDrawable().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
            }
            row.addView(bar);
            return row;
        }
    }
}
