/*
 * Adapts a buffet search result to the shop's widget item interface, with the price state kept by
 * PricedFeatureItem. The wrapped SearchBuffetItemInfo supplies the fields, and the content type
 * comes from the kind given at construction. The author serves as both description and author.
 */
package melnevex.libv3.ui.feature.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;

/**
 * A buffet search result: a book of the given kind (book, magazine, audio ...; BOOK when the kind
 * was not set).
 */
public class SearchBuffetFeatureItem extends PricedFeatureItem {

    private final SearchBuffetItemInfo info;
    /**
     * May be null; getContentType then falls back to BOOK.
     */
    private final ContentType kind;

    public SearchBuffetFeatureItem(SearchBuffetItemInfo info, ContentType kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override
    public String getLinkUrl() {
        return info.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return info.getCoverImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return info.getCoverImageUrl();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getDescription() {
        return info.getAuthor();
    }

    /**
     * True only when the info carries a PDF sample (non-null); its content is not checked.
     */
    @Override
    public boolean isGetSample() {
        return info.getPdfSample() != null;
    }

    @Override
    public double getRate() {
        return info.getRating();
    }

    @Override
    public String getItemCode() {
        return info.getCode();
    }

    /**
     * Buffet results belong to no magazine, so the code is always empty rather than null.
     */
    @Override
    public String getMagazineCode() {
        return "";
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    @Override
    public ContentType getContentType() {
        // For example, an item built with a null kind reports BOOK, and one built with AUDIO
        // reports AUDIO.
        return kind != null ? kind : ContentType.BOOK;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public boolean isDisneyBook() {
        return info.isDisney();
    }

    @Override
    public String getAuthor() {
        return info.getAuthor();
    }
}
