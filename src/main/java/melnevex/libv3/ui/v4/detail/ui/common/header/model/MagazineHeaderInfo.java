/*
 * Adapts the magazine detail reply to HeaderInfo: summary, language and country come from the
 * magazine, ISBN and release date from its available issue.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header.model;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/**
 * The issue facts come from the available issue; a magazine without one shows only its summary.
 */
public class MagazineHeaderInfo implements HeaderInfo {

    private final MagazineDetailInfo info;

    public MagazineHeaderInfo(MagazineDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getSummary() {
        return info.getSummary();
    }

    @Override
    public String getLanguage() {
        return info.getLanguage();
    }

    @Override
    public String getCountry() {
        return info.getCountry();
    }

    @Override
    public String getIsbn() {
        // With no available issue this returns null, and the facts line then leaves out the ISBN
        // part; the release date below works the same way.
        return info.getAvailableIssue() != null ? info.getAvailableIssue().getIsbn() : null;
    }

    @Override
    public String getReleaseDate() {
        return info.getAvailableIssue() != null ? info.getAvailableIssue().getIssueDate() : null;
    }
}
