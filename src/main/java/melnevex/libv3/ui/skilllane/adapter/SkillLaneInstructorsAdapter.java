/*
 * BaseAdapter for a list of SkillLane instructors. Each row shows a photo loaded with Glide
 * through CircleTransform, followed by the instructor's first and last name. setInstructors
 * replaces the backing list, and getCount returns its size, or 0 while the list is null. getView
 * inflates a new row or reuses a recycled one for each instructor.
 */
package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.lib.ui.list.CircleTransform;

/**
 * The type Skill lane instructors adapter.
 */
public class SkillLaneInstructorsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setInstructors is called. getView reads it without a null check, so it is only
     * safe to call when getCount is above 0.
     */
    private List<SkillLaneInstructorsInfoServiceV4> instructors;

    /**
     * Instantiates a new Skill lane instructors adapter.
     *
     * @param context the context
     */
    public SkillLaneInstructorsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets instructors.
     *
     * @param instructors the instructors
     */
    public void setInstructors(List<SkillLaneInstructorsInfoServiceV4> instructors) {
        this.instructors = instructors;
    }


    @Override
    public int getCount() {
        if (instructors == null) {
            return 0;
        }
        return instructors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry gets an empty placeholder View instead of an inflated row.
        SkillLaneInstructorsInfoServiceV4 item = instructors.get(position);
        if (item == null) {
            return new View(context);
        }

        ViewHolder holder;
        // A new row is inflated from instructorItem without a parent, and its two child views are
        // cached in a ViewHolder stored as the tag. A recycled row reads that tag instead of
        // looking up its children again.
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutIds.instructorItem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(AppResources.ViewIds.instructorName);
            holder.image = (ImageView) convertView.findViewById(AppResources.ViewIds.instructorImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The photo is requested on every bind, so a recycled row is given the current
        // instructor's image.
        Glide.with(context)
                .load(item.getImage())
                .transform(new CircleTransform(context))
                .into(holder.image);
        // First and last name are joined with one space between them.
        holder.title.setText(item.getFirstName() + " " + item.getLastName());
        return convertView;
    }

    /**
     * The type View holder.
     */
    static class ViewHolder {
        /**
         * The Image.
         */
        ImageView image;
        /**
         * The Title.
         */
        TextView title;
    }
}
