/*
 * Wraps one back-issue reply entry so the other-issues strip can treat it like any other
 * IssueSource. The entry's code serves as both issue code and item id, its name as both title and
 * issue name, and its single cover URL fills all three image getters.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.source;

import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;

/**
 * A back issue of a magazine or newspaper, from the back-issue reply.
 */
public class BackIssueSource implements IssueSource {

    private final DetailBackIssueInfo info;

    public BackIssueSource(DetailBackIssueInfo info) {
        this.info = info;
    }

    @Override
    public String getIssueCode() {
        return info.getCode();
    }

    @Override
    public String getItemId() {
        return info.getCode();
    }

    @Override
    public String getHeadCode() {
        return info.get_HeadCode();
    }

    @Override
    public String getTitle() {
        return info.getName();
    }

    @Override
    public String getIssueName() {
        return info.getName();
    }

    @Override
    public String getCoverImageUrl() {
        // The back-issue reply carries one cover URL, so cover, cover image and thumbnail all
        // resolve to it.
        return info.getCoverImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return info.getCoverImageUrl();
    }

    @Override
    public String getThumbnailUrl() {
        return info.getCoverImageUrl();
    }

    @Override
    public String getReleaseDate() {
        // The issue date is what this entry reports as its release date.
        return info.getIssueDate();
    }

    @Override
    public boolean isFree() {
        return info.isFree();
    }
}
