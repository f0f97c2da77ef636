/*
 * Shows the course header as a single row built in code: an optional highlight image, a bold name
 * and the description. setInfo stores the course and asks the outer adapter to redraw. Until it is
 * called, binding leaves the row's views untouched.
 */
package melnevex.libv3.ui.skilllane.section;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The top of the course page: the course's highlight image, name and description.
 */
public class SkillLaneDetailSection extends DataBinder<SkillLaneDetailSection.ViewHolder> {

    private final Activity activity;
    /**
     * Null until setInfo runs; bindViewHolder checks it before reading any field.
     */
    private SkillLaneInfoServiceV4 info;

    public SkillLaneDetailSection(DataBindAdapter adapter, Activity activity) {
        super(adapter);
        this.activity = activity;
    }

    public void setInfo(SkillLaneInfoServiceV4 info) {
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp turned into pixels for this screen, e.g. 36 px at density 3; the int cast drops
        // any fraction.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(activity);
        // With bounds adjusted and wrap_content height, the image's height follows its aspect
        // ratio at full width.
        image.setAdjustViewBounds(true);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(activity);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(name);
        TextView description = new TextView(activity);
        layout.addView(description);
        // The holder keeps direct references to the three children, so binding needs no view
        // lookups.
        return new ViewHolder(layout, image, name, description);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // With no course yet, the row keeps whatever it showed before, which for a new holder is
        // an empty image and two blank texts.
        if (info == null) {
            return;
        }
        holder.name.setText(info.getName());
        holder.description.setText(info.getDescription());
        // A null or empty URL hides the image as GONE, so it takes no space. Otherwise the image
        // is made visible again, in case a previous bind hid it, and Glide loads it into the view.
        if (info.getHighlightImage() != null && !info.getHighlightImage().isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(info.getHighlightImage()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * The detail always takes its one row, empty until the course arrives.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;

        ViewHolder(View itemView, ImageView image, TextView name, TextView description) {
            super(itemView);
            this.image = image;
            this.name = name;
            this.description = description;
        }
    }
}
