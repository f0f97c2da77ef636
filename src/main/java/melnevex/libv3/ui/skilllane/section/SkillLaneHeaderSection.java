/*
 * Shows a fixed title as a single bold row; the text is given at construction and written again on
 * every bind.
 */
package melnevex.libv3.ui.skilllane.section;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

/**
 * One title row above a part of the course page (the coaches, the course outline).
 */
public class SkillLaneHeaderSection extends DataBinder<SkillLaneHeaderSection.ViewHolder> {

    private final Activity activity;
    /**
     * Set only in the constructor with no setter, so a different title needs a new section.
     */
    private final String title;

    public SkillLaneHeaderSection(DataBindAdapter adapter, Activity activity, String title) {
        super(adapter);
        this.activity = activity;
        this.title = title;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        TextView titleView = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        // The bottom padding is half the rest, leaving a smaller gap below the title: at density
        // 2, 24 px on three sides and 12 px below.
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(titleView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText(title);
    }

    @Override
    public int getItemCount() {
        // A header is always exactly one row, even when the title is null or empty.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
