/*
 * Turns a course's parts and chapters into outline rows, each bound to a plain text view. setInfo
 * flattens every part's chapters into one list, overwriting each chapter's id with its part's id.
 * setOutline then rebuilds the rows: all items when expanded, or only the first of each run of
 * equal ids when collapsed. lastViewed, kept across setInfo calls, decides which rows are bold,
 * and a tap passes the row's item to the listener.
 */
package melnevex.libv3.ui.skilllane.section;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.async.task.TaskRunner;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The course outline: one row per chapter (expanded) or one row per part (collapsed). The row of
 * the last viewed part is shown in bold; a tap hands the row's item to the click listener.
 */
public class SkillLaneOutlineSection extends DataBinder<SkillLaneOutlineSection.ViewHolder> {

    private final Activity activity;
    /**
     * Fixed at construction; the two-argument constructor chooses expanded.
     */
    private final boolean expanded;
    /**
     * Every item in order, as last set; rows is derived from it and is what getItemCount and
     * binding read.
     */
    private final List<SkillLaneOutlineItem> outline = new ArrayList<>();
    private final List<SkillLaneOutlineItem> rows = new ArrayList<>();
    private String lastViewed;
    private TaskRunner.ResultCallback<SkillLaneOutlineItem> itemClickListener;

    public SkillLaneOutlineSection(DataBindAdapter adapter, Activity activity) {
        this(adapter, activity, true);
    }

    public SkillLaneOutlineSection(DataBindAdapter adapter, Activity activity, boolean expanded) {
        super(adapter);
        this.activity = activity;
        this.expanded = expanded;
    }

    /**
     * Builds the outline from the course's parts: each chapter is stamped with its part's id and
     * course id (and, when collapsed, its part's name), in part order, then chapter order.
     */
    public void setInfo(SkillLaneInfoServiceV4 info) {
        ArrayList<SkillLaneOutlineItem> items = new ArrayList<>();
        if (info != null && info.getParts() != null) {
            for (SkillLanePartsInfoServiceV4 part : info.getParts()) {
                if (part.getChapters() == null) {
                    continue;
                }
                for (SkillLaneOutlineItem item : part.getChapters()) {
                    // Each chapter object from the course is changed in place. Its id becomes the
                    // part's id, so all chapters of one part compare equal in setOutline and in
                    // the bold check.
                    item.setId(part.getId());
                    item.setCourseId(part.getCourseID());
                    if (!expanded) {
                        // When collapsed, a part shows as its first chapter, so that chapter
                        // carries the part's name as its title.
                        item.setName(part.getName());
                    }
                }
                items.addAll(part.getChapters());
            }
        }
        // Passes the current lastViewed so rebuilding the outline keeps the same bold rows.
        setOutline(items, lastViewed);
    }

    public void setOutline(ArrayList<SkillLaneOutlineItem> items, String lastViewed) {
        this.lastViewed = lastViewed;
        outline.clear();
        if (items != null) {
            outline.addAll(items);
        }
        rows.clear();
        for (SkillLaneOutlineItem item : outline) {
            // Only the last kept row is compared, so only runs of adjacent equal ids collapse.
            // Example: part A with chapters a1 and a2, then part B with b1, gives rows a1, a2, b1
            // when expanded but a1, b1 when collapsed. An id repeated after B would get a second
            // row.
            if (expanded || rows.isEmpty() || !sameId(rows.get(rows.size() - 1).getId(), item.getId())) {
                rows.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(TaskRunner.ResultCallback<SkillLaneOutlineItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private static boolean sameId(String a, String b) {
        // Null-tolerant equality: two null ids count as the same part.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        TextView row = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        final SkillLaneOutlineItem item = rows.get(position);
        holder.title.setText(item.getName());
        // Compared against the row's id, which setInfo set to the part id, so when expanded every
        // chapter row of the last viewed part is bold. A null lastViewed makes no row bold.
        holder.title.setTypeface(lastViewed != null && lastViewed.equals(item.getId()) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps; the item, not its position, is captured.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
