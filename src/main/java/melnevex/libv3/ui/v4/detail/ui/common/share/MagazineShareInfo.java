/*
 * Adapts a MagazineDetailInfo to the ShareInfo interface. Every value except the head code comes
 * from the detail's available issue, so getAvailableIssue must not return null.
 */
package melnevex.libv3.ui.v4.detail.ui.common.share;

import android.content.Context;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

public class MagazineShareInfo implements ShareInfo {
    private final MagazineDetailInfo detailInfo;

    public MagazineShareInfo(MagazineDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    @Override
    public String getCode() {
        return detailInfo.getAvailableIssue().getCode();
    }

    @Override
    public String getHeadCode() {
        return detailInfo.getHeadCode();
    }

    @Override
    public String getShareUrl() {
        // Appends the issue code as the pid query value exactly as it is, with no URL encoding.
        return "http://www.pageturn.example/info.aspx?pid=" + detailInfo.getAvailableIssue().getCode();
    }

    @Override
    public String getCoverImageUrl() {
        return detailInfo.getAvailableIssue().getCoverImageUrl();
    }

    @Override
    public String getTitle() {
        return detailInfo.getAvailableIssue().getName();
    }

    @Override
    public String getShareMessage(Context context) {
        // Joins the start string, the issue name and the via string with spaces, then appends a
        // fixed name directly after the via string with no space.
        return context.getString(AppResources.StringIds.share_message_start) + " " + getTitle() + " " + context.getString(AppResources.StringIds.share_message_via) + "PageTurn";
    }
}
