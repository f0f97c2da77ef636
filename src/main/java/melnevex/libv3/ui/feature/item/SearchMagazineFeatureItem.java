/*
 * Adapts one magazine issue from search to the shop's widget item interface, with the price state
 * kept by PricedFeatureItem. The issue's code is the item code, and its parent magazine's code is
 * the magazine code. The subtitle serves as the description.
 */
package melnevex.libv3.ui.feature.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.SearchMagazineItemInfo;

/**
 * A magazine issue search result.
 */
public class SearchMagazineFeatureItem extends PricedFeatureItem {

    private final SearchMagazineItemInfo info;

    public SearchMagazineFeatureItem(SearchMagazineItemInfo info) {
        this.info = info;
    }

    @Override
    public String getLinkUrl() {
        return info.getLink();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getDescription() {
        return info.getSubTitle();
    }

    @Override
    public boolean isGetSample() {
        return info.hasPdfSample();
    }

    @Override
    public double getRate() {
        return info.getRate();
    }

    /**
     * The issue's code; PricedFeatureItem also returns it as the other-payment product id.
     */
    @Override
    public String getItemCode() {
        return info.getIssueCode();
    }

    @Override
    public String getMagazineCode() {
        return info.getMagazineCode();
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    /**
     * Fixed to MAGAZINE, unlike the buffet item, which takes its kind from its caller.
     */
    @Override
    public ContentType getContentType() {
        return ContentType.MAGAZINE;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public boolean isDisneyBook() {
        return info.isDisney();
    }
}
