/*
 * Shows the course's instructors as one sideways-scrolling row inside a sectioned RecyclerView
 * adapter. setInstructors hands the list to an inner SkillLaneInstructorsAdapter and asks the
 * outer adapter to redraw. Each bind then empties the row and asks that inner adapter, through its
 * getCount and getView pair, for one view per instructor.
 */
package melnevex.libv3.ui.skilllane.section;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.adapter.SkillLaneInstructorsAdapter;

/**
 * The course's coaches: one row that holds every instructor side by side (photo and name, from
 * SkillLaneInstructorsAdapter).
 */
public class SkillLaneCoachSection extends DataBinder<SkillLaneCoachSection.ViewHolder> {

    /**
     * Context for every view this section builds; newViewHolder uses it rather than the parent's
     * context.
     */
    private final Activity activity;
    private final SkillLaneInstructorsAdapter instructorsAdapter;

    public SkillLaneCoachSection(DataBindAdapter adapter, Activity activity) {
        super(adapter);
        this.activity = activity;
        // Created once and kept for the section's life, so setInstructors only swaps its data and
        // the next bind reads the new count.
        this.instructorsAdapter = new SkillLaneInstructorsAdapter(activity);
    }

    public void setInstructors(List<SkillLaneInstructorsInfoServiceV4> instructors) {
        instructorsAdapter.setInstructors(instructors);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        // RecyclerView layout params, because this scroll view is the item view the RecyclerView
        // holds: full width, height of its content.
        scrollView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view takes the horizontal LinearLayout as its single child, so instructors
        // past the screen's width are reached by scrolling.
        scrollView.addView(row);
        return new ViewHolder(scrollView, row);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Clearing first keeps a rebound or recycled holder from piling up views; with three
        // instructors the row ends with exactly three children.
        holder.row.removeAllViews();
        for (int i = 0; i < instructorsAdapter.getCount(); i++) {
            // No convertView is passed, so each bind builds fresh instructor views instead of
            // reusing the old ones.
            holder.row.addView(instructorsAdapter.getView(i, null, holder.row));
        }
    }

    /**
     * One row, however many instructors there are.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;

        ViewHolder(HorizontalScrollView itemView, LinearLayout row) {
            super(itemView);
            this.row = row;
        }
    }
}
