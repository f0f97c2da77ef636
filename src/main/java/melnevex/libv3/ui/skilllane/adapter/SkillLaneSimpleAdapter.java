/*
 * Multi-view-type RecyclerView adapter for a SkillLane course summary: one detail row, the
 * buying-option rows, one coach header and one coach row. The constructor registers a section
 * binder for each of these ItemTypes, and setInfo pushes the course data into the detail, buying
 * and coach sections. The library asks getEnumFromPosition for a row's type, and resolveType
 * answers from the buying section's current item count. getEnumFromOrdinal maps a view-type index
 * back to its ItemType.
 */
package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.section.SkillLaneBuyingSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneCoachSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneDetailSection;
import melnevex.libv3.ui.skilllane.section.SkillLaneHeaderSection;

/**
 * The type Skill lane simple adapter.
 */
public class SkillLaneSimpleAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    private SkillLaneBuyingSection buyingSection;
    private boolean expanded;

    enum ItemType {
        HEADER_DETAIL, BUYING_OPTION, COACH_HEADER, COACH, DEFAULT
    }

    /**
     * Instantiates a new Skill lane simple adapter.
     *
     * @param activity the activity
     */
    public SkillLaneSimpleAdapter(FragmentActivity activity) {
        //Declare Top-Most Sub-Adapters
        putBinder(ItemType.HEADER_DETAIL, new SkillLaneDetailSection(this, activity));
        // Kept in a field because resolveType reads buyingSection.getItemCount() on every lookup.
        buyingSection = new SkillLaneBuyingSection(this, activity);
        putBinder(ItemType.BUYING_OPTION, buyingSection);
        putBinder(ItemType.COACH_HEADER, new SkillLaneHeaderSection(this, activity, activity.getString(AppResources.StringIds.coach)));
        putBinder(ItemType.COACH, new SkillLaneCoachSection(this, activity));
    }

    /**
     * Sets info.
     *
     * @param infoServiceV4 the info service v 4
     * @param expanded      the expanded
     */
    public void setInfo(SkillLaneInfoServiceV4 infoServiceV4, boolean expanded) {
        // infoServiceV4 must not be null, because its glances and instructors are read directly.
        this.expanded = expanded;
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
        // Example with 2 buying rows: 0 is HEADER_DETAIL, 1 and 2 are BUYING_OPTION, 3 is
        // COACH_HEADER, 4 is COACH, and 5 onward is DEFAULT. With 0 buying rows the range check
        // fails at 1, expectedCount stays 1, and position 1 becomes COACH_HEADER.
        int expectedCount = 0;

        //HEADER_DETAIL
        if (position == expectedCount) {
            return ItemType.HEADER_DETAIL;
        } else expectedCount++;

        //BUYING_OPTIONS
        if (position > 0 && position < expectedCount + buyingSection.getItemCount()) {
            // Rows 1 through buyingSection.getItemCount() inclusive are buying options, because
            // the upper bound excludes expectedCount plus the count.
            return ItemType.BUYING_OPTION;
        } else expectedCount += buyingSection.getItemCount();

        //COACH_HEADER
        if (position == expectedCount) {
            return ItemType.COACH_HEADER;
        } else expectedCount++;

        //COACH
        if (position == expectedCount) {
            return ItemType.COACH;
        } else expectedCount++;

        // Every position after the single coach row falls through to DEFAULT.
        return ItemType.DEFAULT;
    }

    /**
     * Type at item type.
     *
     * @param index the index
     * @return the item type
     */
    public ItemType typeAt(int index) {
        // Depends on the declaration order of ItemType, so index 1 is BUYING_OPTION and index 4 is
        // DEFAULT. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return ItemType.values()[index];
    }

}
