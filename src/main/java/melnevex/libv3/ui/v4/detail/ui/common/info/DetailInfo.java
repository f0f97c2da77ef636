package melnevex.libv3.ui.v4.detail.ui.common.info;

import com.google.android.gms.common.util.CollectionUtils;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/**
 * What a detail page shows of one book, magazine issue or audiobook, read from the shop's detail
 * reply (getDetailInfo). The adapters implement the abstract part; the panels that name the same
 * things differently (the action panel, the issue-info panel) read them through the defaults.
 */
public interface DetailInfo {

    /**
     * The reply model itself: BookDetailInfo, MagazineDetailInfo or AudioDetailJson.AudioDetailInfo.
     */
    Object getDetailInfo();

    String getCode();

    String getTitle();

    String getCoverUrl();

    String getAuthor();

    String getAuthorUrl();

    String getPriceText();

    String getRankText();

    /**
     * The formats the item comes in ("PDF , EPUB", "Audio"); empty when it has no readable file.
     */
    String getType();

    String getCategoryId();

    String getCategoryLabel();

    String getCategoryName();

    String getCategoryUrl();

    String getSubCategoryId();

    String getSubCategoryLabel();

    String getSubCategoryName();

    String getSubCategoryUrl();

    String getPublisherId();

    String getPublisherName();

    String getPublisherUrl();

    boolean hasSample();

    boolean hasInteractiveAudio();

    boolean hasInteractiveImage();

    boolean hasInteractiveVideo();

    boolean isDisplayAds();

    boolean isFree();

    boolean isFreeBackIssue();

    boolean isFreemium();

    boolean isMarker();

    /**
     * Audiobooks have no head code.
     */
    default String getHeadCode() {
        return "";
    }

    default String getIssueCode() {
        return getCode();
    }

    // --- the action panel's names ---

    default String getContentId() {
        return getCode();
    }

    default Object getDetail() {
        return getDetailInfo();
    }

    default String getMagazineCode() {
        return getHeadCode();
    }

    default String getAuthorName() {
        return getAuthor();
    }

    default String getAuthorLink() {
        return getAuthorUrl();
    }

    default String getPublisherLink() {
        return getPublisherUrl();
    }

    default String getCategoryLink() {
        return getCategoryUrl();
    }

    default String getSeriesName() {
        return getSubCategoryName();
    }

    default String getSeriesLink() {
        return getSubCategoryUrl();
    }

    default String getSeriesId() {
        return getSubCategoryId();
    }

    /**
     * The first author's id (books); other items have none.
     */
    default String getAuthorId() {
        Object detail = getDetailInfo();
        if (detail instanceof BookDetailInfo && !CollectionUtils.isEmpty(((BookDetailInfo) detail).getAuthors())) {
            return String.valueOf(((BookDetailInfo) detail).getAuthors().get(0).getId());
        }
        return "";
    }

    default String getAuthorTrackName() {
        return getAuthor();
    }

    default String getPublisherTrackName() {
        return getPublisherName();
    }

    default String getCreator() {
        return getRankText();
    }

    default String getInfo() {
        return getType();
    }

    default String getOriginalPrice() {
        return getPriceText();
    }

    /**
     * The reply carries the item to show: a magazine its available issue, another item its model.
     */
    default boolean isAvailable() {
        Object detail = getDetailInfo();
        if (detail instanceof MagazineDetailInfo) {
            return ((MagazineDetailInfo) detail).getAvailableIssue() != null;
        }
        return detail != null;
    }

    default boolean isFreeContent() {
        return isFree();
    }

    /**
     * Content read within the membership (freemium), for which non-members see the member badge.
     */
    default boolean isBuffetContent() {
        return isFreemium();
    }

    default boolean isPreview() {
        return hasSample();
    }

    default boolean isLocked() {
        return isMarker();
    }

    default boolean showFirstBadge() {
        return hasInteractiveAudio();
    }

    default boolean showSecondBadge() {
        return hasInteractiveImage();
    }

    default boolean showThirdBadge() {
        return hasInteractiveVideo();
    }

    /**
     * True when the item is not sold on its own but only inside a bundle: a book with parent books
     * or a magazine issue with a parent. Such an item has no single price; it is bought through
     * the bundle.
     */
    default boolean isSingleSale() {
        Object detail = getDetailInfo();
        if (detail instanceof BookDetailInfo) {
            return !CollectionUtils.isEmpty(((BookDetailInfo) detail).getParentBooks());
        }
        if (detail instanceof MagazineDetailInfo) {
            MagazineDetailInfo magazine = (MagazineDetailInfo) detail;
            return magazine.getAvailableIssue() != null && !CollectionUtils.isEmpty(magazine.getAvailableIssue().getParent());
        }
        return false;
    }

    // --- the issue-info panel's names ---

    default String getContentCode() {
        return getCode();
    }

    default String getTitleKey() {
        return getAuthorUrl();
    }

    default String getSubtitle() {
        return getCategoryLabel();
    }

    default String getSubtitleKey() {
        return getCategoryUrl();
    }

    default String getSubtitleName() {
        return getCategoryName();
    }

    default String getDateText() {
        return getSubCategoryLabel();
    }

    default String getDateKey() {
        return getSubCategoryUrl();
    }

    default String getDateName() {
        return getSubCategoryName();
    }

    default String getSecondaryTitle() {
        return getPublisherName();
    }

    default String getSecondaryTitleKey() {
        return getPublisherUrl();
    }
}
