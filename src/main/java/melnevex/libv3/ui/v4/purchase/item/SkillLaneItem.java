/*
 * Wraps a SkillLane course as a PurchasableItem of SKILLLANE type. The name serves as title, issue
 * name and head code, and the id serves as the issue code.
 */
package melnevex.libv3.ui.v4.purchase.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;

import org.apache.commons.lang3.StringUtils;

public class SkillLaneItem implements PurchasableItem {

    SkillLaneInfoServiceV4 skillLane;

    public SkillLaneItem(SkillLaneInfoServiceV4 skillLane) {
        this.skillLane = skillLane;
    }

    @Override
    public String getCoverUrl() {
        return skillLane.getHighlightImage();
    }

    @Override
    public String getTitle() {
        return skillLane.getName();
    }

    /**
     * Joins instructor names with " , ". For instructors A and B the loop builds "A , B , ", trim
     * gives "A , B ," and chop drops the last comma, leaving "A , B ". No instructors give "".
     */
    @Override
    public String getAuthor() {
        String author = "";
        for (SkillLaneInstructorsInfoServiceV4 instructor : skillLane.getInstructors()) {
            author = author.concat(instructor.getDisplayName()).concat(" , ");
        }
        return StringUtils.chop(author.trim());
    }

    @Override
    public String getIssueName() {
        return skillLane.getName();
    }

    @Override
    public String getIssueCode() {
        return skillLane.getId();
    }

    @Override
    public String getHeadCode() {
        return skillLane.getName();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

    @Override
    public boolean isDisney() {
        return false;
    }
}
