/*
 * Wraps one other-issues reply entry as an IssueSource, and AlsoBoughtSource reuses it unchanged.
 * The code serves as both issue code and item id, the title and description give title and issue
 * name, and one image URL fills every image getter.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.source;

import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;

/**
 * A book from the other-issues replies (issues by the same author, related books). These replies
 * carry no release date and no free flag.
 */
public class OtherIssueSource implements IssueSource {

    private final DetailOtherIssueInfo info;

    public OtherIssueSource(DetailOtherIssueInfo info) {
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
        return info.getHeadCode();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getIssueName() {
        // The issue name is the entry's description, not a second copy of its title.
        return info.getDescription();
    }

    @Override
    public String getCoverImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getThumbnailUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getReleaseDate() {
        // Callers must read an empty string as no date, and every entry here reports not free.
        return "";
    }

    @Override
    public boolean isFree() {
        return false;
    }
}
