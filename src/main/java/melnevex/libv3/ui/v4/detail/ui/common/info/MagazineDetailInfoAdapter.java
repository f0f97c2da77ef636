/*
 * Adapts a magazine's MagazineDetailInfo to the DetailInfo interface, drawing per-issue data from
 * its nested available issue and title-level data from the magazine itself. The issue supplies the
 * cover, the issue name shown as author, the code, the sample and interactive flags, the free back
 * issue, freemium and ads flags, and the format list. The magazine supplies the title, rank
 * labels, categories, publisher, head code and free flag. Only hasSample, the interactive flags
 * and isMarker null-check the available issue and fall back to false. The other issue-based
 * getters dereference it directly, so callers need a non-null issue.
 */
package melnevex.libv3.ui.v4.detail.ui.common.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.enums.ContentType;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

import org.apache.commons.lang3.StringUtils;

public class MagazineDetailInfoAdapter implements Serializable, DetailInfo {

    private MagazineDetailInfo magazineInfo;

    @Override
    public Object getDetailInfo() {
        return getMagazineDetailInfo();
    }

    public MagazineDetailInfoAdapter(MagazineDetailInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
    }

    @Override
    public boolean hasSample() {
        // Without an available issue there is no sample; otherwise the issue's own sample flag
        // decides.
        return magazineInfo.getAvailableIssue() != null && magazineInfo.getAvailableIssue().isGetSample();
    }

    @Override
    public boolean hasInteractiveVideo() {
        // Each link of the issue to PDF content info chain is checked, so a missing issue or
        // missing PDF info yields false.
        return magazineInfo.getAvailableIssue() != null && magazineInfo.getAvailableIssue().getPdfContentInfo() != null && magazineInfo.getAvailableIssue().getPdfContentInfo().isSupportInteractiveVideo();
    }

    @Override
    public boolean hasInteractiveAudio() {
        return magazineInfo.getAvailableIssue() != null && magazineInfo.getAvailableIssue().getPdfContentInfo() != null && magazineInfo.getAvailableIssue().getPdfContentInfo().isSupportInteractiveAudio();
    }

    @Override
    public boolean hasInteractiveImage() {
        return magazineInfo.getAvailableIssue() != null && magazineInfo.getAvailableIssue().getPdfContentInfo() != null && magazineInfo.getAvailableIssue().getPdfContentInfo().isSupportInteractiveImage();
    }

    @Override
    public String getCoverUrl() {
        // Requires a non-null available issue; the cover belongs to the issue, not the magazine.
        return magazineInfo.getAvailableIssue().getCoverImageUrl();
    }

    @Override
    public String getAuthor() {
        // The author slot shows the available issue's name, so screens calling getAuthor see the
        // issue name.
        return magazineInfo.getAvailableIssue().getName();
    }

    @Override
    public String getAuthorUrl() {
        // Magazines have no author link, so this is always the empty string.
        return "";
    }

    @Override
    public String getTitle() {
        return magazineInfo.getMagazineName();
    }

    @Override
    public String getPriceText() {
        return formatCoverPrice(magazineInfo);
    }

    @Override
    public String getRankText() {
        // Same "#N Overall" pattern as books, using the magazine-level best-seller rank.
        return "#" + magazineInfo.getBestSellerRank() + " Overall";
    }

    @Override
    public String getType() {
        return  getFormats(magazineInfo);
    }

    @Override
    public String getCategoryLabel() {
        // Produces "#N in Name" from the magazine's primary category, or "" when the category or
        // its name is missing.
        return getRankLabel(magazineInfo);
    }

    @Override
    public String getCategoryId() {
        if (magazineInfo.getPrimaryCategory() != null)
            return "" + magazineInfo.getPrimaryCategory().getId();
        return "";
    }

    @Override
    public String getCategoryName() {
        if (magazineInfo.getPrimaryCategory() != null)
            return magazineInfo.getPrimaryCategory().getName();
        return "";
    }

    @Override
    public String getSubCategoryId() {
        if (magazineInfo.getSecondaryCategory() != null)
            return "" + magazineInfo.getSecondaryCategory().getId();
        return "";
    }

    @Override
    public String getSubCategoryName() {
        if (magazineInfo.getSecondaryCategory() != null)
            return magazineInfo.getSecondaryCategory().getName();
        return "";
    }

    @Override
    public String getCategoryUrl() {
        if (magazineInfo.getPrimaryCategory() == null)
            return "";
        return magazineInfo.getPrimaryCategory().getLinkSortUrl();
    }

    @Override
    public String getSubCategoryLabel() {
        return getSubRankLabel(magazineInfo);
    }

    @Override
    public String getSubCategoryUrl() {
        if (magazineInfo.getSecondaryCategory() == null)
            return "";
        return magazineInfo.getSecondaryCategory().getLinkSortUrl();
    }

    @Override
    public String getPublisherName() {
        if (magazineInfo.getPublisher() != null)
            return magazineInfo.getPublisher().getName();
        return "";
    }

    @Override
    public String getPublisherId() {
        if (magazineInfo.getPublisher() != null)
            return "" + magazineInfo.getPublisher().getId();
        return "";
    }

    @Override
    public String getPublisherUrl() {
        if (magazineInfo.getPublisher() == null)
            return "";
        return magazineInfo.getPublisher().getLinkSortUrl();
    }

    @Override
    public String getCode() {
        // The code identifies the available issue, while getHeadCode below comes from the magazine
        // itself.
        return magazineInfo.getAvailableIssue().getCode();
    }

    @Override
    public String getHeadCode() {
        return magazineInfo.getHeadCode();
    }

    @Override
    public boolean isMarker() {
        // Null-safe, unlike the neighbouring issue flags below, which dereference the issue
        // directly.
        return magazineInfo.getAvailableIssue() != null && magazineInfo.getAvailableIssue().isMarker();
    }

    @Override
    public boolean isFreeBackIssue() {
        return magazineInfo.getAvailableIssue().isFreeBackIssue();
    }

    @Override
    public boolean isFreemium() {
        return magazineInfo.getAvailableIssue().isFreemium();
    }

    @Override
    public boolean isDisplayAds() {
        return magazineInfo.getAvailableIssue().isDisplayAds();
    }

    @Override
    public boolean isFree() {
        // The free flag is read at magazine level, while freemium, ads and free back issue are
        // read from the issue.
        return magazineInfo.isFree();
    }

    public MagazineDetailInfo getMagazineDetailInfo() {
        return magazineInfo;
    }

    /**
     * Same rule as in the book adapter: only the first entry's low byte equal to 3 gives "EPUB".
     * An empty list or anything else gives "PDF".
     */
    private String getFileType(List<Integer> types) {
        if (types.isEmpty())
            return "PDF";
        else if (types.get(0).byteValue() == 3)
            return "EPUB";
        else
            return "PDF";
    }

    /**
     * Only the issue's PDF content info is checked, so the result is either the PDF value followed
     * by a space (after trim and chop remove " ,") or "" when it is absent. The available issue
     * must be non-null here.
     */
    private String getFormats(MagazineDetailInfo magazineDetailInfo) {
        List<String> types = new ArrayList<>();
        if (magazineDetailInfo.getAvailableIssue().getPdfContentInfo() != null)
            types.add(ContentType.PDF.getValue());
        String text = "";
        for (String format : types) {
            text = text.concat(format).concat(" , ");
        }
        return StringUtils.chop(text.trim());
    }

    private String getRankLabel(MagazineDetailInfo magazineDetailInfo) {
        if (magazineDetailInfo.getPrimaryCategory() != null && !TextUtils.isEmpty(magazineDetailInfo.getPrimaryCategory().getName())) {
            return "#" + magazineDetailInfo.getPrimaryCategoryRank() + " in " + magazineDetailInfo.getPrimaryCategory().getName();
        } else {
            return "";
        }
    }

    /**
     * Formats the magazine's cover price to two decimals and appends its currency after a space
     * when present. For example, 3 with "GBP" gives "3.00 GBP".
     */
    private String formatCoverPrice(MagazineDetailInfo magazineDetailInfo) {
        if (magazineDetailInfo.getCoverPriceCurrency() != null) {
            return String.format("%.02f", magazineDetailInfo.getCoverPrice()) + " " + magazineDetailInfo.getCoverPriceCurrency();
        } else
            return String.valueOf(String.format("%.02f", magazineDetailInfo.getCoverPrice()));
    }

    private String getSubRankLabel(MagazineDetailInfo magazineDetailInfo) {
        // Requires both a secondary category and a non-empty name; rank 7 in "Travel" gives "#7 in
        // Travel".
        if (magazineDetailInfo.getSecondaryCategory() != null && !TextUtils.isEmpty(magazineDetailInfo.getSecondaryCategory().getName())) {
            return "#" + magazineDetailInfo.getSecondaryCategoryRank() + " in " + magazineDetailInfo.getSecondaryCategory().getName();
        } else {
            return "";
        }
    }
}
