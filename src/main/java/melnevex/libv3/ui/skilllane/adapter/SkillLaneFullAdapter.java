package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.section.SkillLaneBuyingSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneCoachSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneDetailSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneHeaderSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneOutlineSection;

/**
 * SkillLane full adapter
 */
public class SkillLaneFullAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    private SkillLaneOutlineSection outlineSection;
    private SkillLaneBuyingSection buyingSection;

    /**
     * Order matters: typeAt indexes values(), so reordering changes what each index means.
     */
    enum ItemType {
        HEADER_DETAIL, BUYING_OPTION, COACH_HEADER, COACH, COURSE_OUTLINE_HEADER, COURSE_OUTLINE, DEFAULT
    }

    /**
     * Instantiates a new Skill lane full adapter.
     *
     * @param activity the activity
     */
    public SkillLaneFullAdapter(FragmentActivity activity) {
        //Declare Top-Most Sub-Adapters
        putBinder(ItemType.HEADER_DETAIL, new SkillLaneDetailSection(this, activity));
        // Kept in a field because resolveType reads buyingSection.getItemCount().
        buyingSection = new SkillLaneBuyingSection(this, activity);
        putBinder(ItemType.BUYING_OPTION, buyingSection);
        putBinder(ItemType.COACH_HEADER, new SkillLaneHeaderSection(this, activity, activity.getString(AppResources.StringIds.coach)));
        putBinder(ItemType.COACH, new SkillLaneCoachSection(this, activity));
        putBinder(ItemType.COURSE_OUTLINE_HEADER, new SkillLaneHeaderSection(this, activity, activity.getString(AppResources.StringIds.courseOutline)));
        // Kept in a field because resolveType reads outlineSection.getItemCount().
        outlineSection = new SkillLaneOutlineSection(this, activity);
        putBinder(ItemType.COURSE_OUTLINE, outlineSection);
    }

    /**
     * Sets info.
     *
     * @param infoServiceV4 the info service v 4
     */
    public void setInfo(SkillLaneInfoServiceV4 infoServiceV4) {
        // Every section is fed from the same response. Glances and instructors are passed on as
        // returned.
        outlineSection.setInfo(infoServiceV4);
        bindHeader(infoServiceV4);
        bindBuyingOptions(infoServiceV4.getGlances());
        bindCoaches(infoServiceV4.getInstructors());
    }

    private void bindHeader(SkillLaneInfoServiceV4 infoServiceV4) {
        SkillLaneDetailSection detailSection = (SkillLaneDetailSection) getDataBinder(ItemType.HEADER_DETAIL);
        detailSection.setInfo(infoServiceV4);
    }

    private void bindBuyingOptions(List<SkillLaneGlancesInfoServiceV4> infoServiceV4s) {
        SkillLaneBuyingSection buyingSection = (SkillLaneBuyingSection) getDataBinder(ItemType.BUYING_OPTION);
        buyingSection.setGlances(infoServiceV4s);
    }

    private void bindCoaches(List<SkillLaneInstructorsInfoServiceV4> infoServiceV4s) {
        SkillLaneCoachSection coachSection = (SkillLaneCoachSection) getDataBinder(ItemType.COACH);
        coachSection.setInstructors(infoServiceV4s);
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
        // Position 0 is the detail, then buyingSection.getItemCount() buying rows, one coach header, one
        // coach row, one outline header, then outlineSection.getItemCount() outline rows. With 2 buying and 3
        // outline rows: 0 HEADER_DETAIL, 1-2 BUYING_OPTION, 3 COACH_HEADER, 4 COACH, 5
        // COURSE_OUTLINE_HEADER, 6-8 COURSE_OUTLINE, 9 DEFAULT.
        int expectedCount = 0;

        //HEADER_DETAIL
        if (position == expectedCount) {
            return ItemType.HEADER_DETAIL;
        } else expectedCount++;

        //BUYING_OPTIONS
        if (position > 0 && position < expectedCount + buyingSection.getItemCount()) {
            return ItemType.BUYING_OPTION;
        } else expectedCount += buyingSection.getItemCount();

        //COACH_HEADER
        if (position == expectedCount) {
            return ItemType.COACH_HEADER;
        } else expectedCount++;

        //COACH
        if (position == expectedCount) {
            // The coach section takes exactly one position, however many instructors there are.
            return ItemType.COACH;
        } else expectedCount++;

        //COURSE_OUTLINE_HEADER
        if (position == expectedCount) {
            return ItemType.COURSE_OUTLINE_HEADER;
        } else expectedCount++;

        //COURSE_OUTLINE
        if (position < expectedCount + outlineSection.getItemCount()) {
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
        // index must be 0 to 6. Any other value throws.
        return ItemType.values()[index];
    }

}
