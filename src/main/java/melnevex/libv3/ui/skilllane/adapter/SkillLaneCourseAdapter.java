package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import melnevex.libv3.AppResources;
import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.skilllane.section.SkillLaneHeaderSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneOutlineSection;

/**
 * The type Skill lane course adapter.
 */
public class SkillLaneCourseAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    private SkillLaneOutlineSection outlineSection;
    private boolean expanded;

    /**
     * Order matters: typeAt maps an index back through values(), so reordering changes what an
     * index means.
     */
    enum ItemType {
        COURSE_OUTLINE_HEADER, COURSE_OUTLINE, DEFAULT
    }

    /**
     * Instantiates a new Skill lane course adapter.
     *
     * @param activity the activity
     * @param expanded the expanded
     */
    public SkillLaneCourseAdapter(FragmentActivity activity, boolean expanded) {
        //Declare Top-Most Sub-Adapters
        putBinder(ItemType.COURSE_OUTLINE_HEADER, new SkillLaneHeaderSection(this, activity, activity.getString(AppResources.StringIds.courseOutline)));
        // Kept in a field because resolveType reads outlineSection.getItemCount() on every lookup.
        outlineSection = new SkillLaneOutlineSection(this, activity, expanded);
        putBinder(ItemType.COURSE_OUTLINE, outlineSection);
    }

    /**
     * Sets info.
     *
     * @param infoServiceV4 the info service v 4
     */
    public void setInfo(SkillLaneInfoServiceV4 infoServiceV4) {
        // The cast relies on the constructor registering a SkillLaneOutlineSection under
        // COURSE_OUTLINE.
        SkillLaneOutlineSection outlineSection = (SkillLaneOutlineSection) getDataBinder(ItemType.COURSE_OUTLINE);
        outlineSection.setInfo(infoServiceV4);
    }

    /**
     * Sets outline.
     *
     * @param items      the items
     * @param lastViewed the last viewed
     */
    public void setOutline(ArrayList<SkillLaneOutlineItem> items, String lastViewed) {
        SkillLaneOutlineSection outlineSection = (SkillLaneOutlineSection) getDataBinder(ItemType.COURSE_OUTLINE);
        outlineSection.setOutline(items, lastViewed);
    }

    /**
     * Sets outline callback.
     *
     * @param itemClickListener the item click listener
     */
    public void setOutlineCallback(com.async.task.TaskRunner.ResultCallback<SkillLaneOutlineItem> itemClickListener) {
        ((SkillLaneOutlineSection) getDataBinder(ItemType.COURSE_OUTLINE)).setOnItemClickListener(itemClickListener);
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        return resolveType(position);
    }

    @Override
    public Enum getEnumFromOrdinal(int typeIndex) {
        return typeAt(typeIndex);
    }

    /**
     * Resolve type item type.
     *
     * @param position the position
     * @return the item type
     */
    public ItemType resolveType(int position) {
        // Position 0 is the header. Positions 1 up to outlineSection.getItemCount() are outline rows, and
        // later ones are DEFAULT. With getItemCount() = 4, positions 1 to 4 are COURSE_OUTLINE and 5 is
        // DEFAULT.
        int expectedCount = 0;

        //COURSE_OUTLINE_HEADER
        if (position == expectedCount) {
            return ItemType.COURSE_OUTLINE_HEADER;
        } else expectedCount++;

        //COURSE_OUTLINE
        if (position > expectedCount - 1 && position < (expectedCount + outlineSection.getItemCount())) {
            return ItemType.COURSE_OUTLINE;
        } else expectedCount += outlineSection.getItemCount();
        return ItemType.DEFAULT;
    }

    /**
     * Type at item type.
     *
     * @param index the index
     * @return the item type
     */
    public ItemType typeAt(int index) {
        // index must be 0 to 2. Any other value throws ArrayIndexOutOfBoundsException.
        return ItemType.values()[index];
    }

}
