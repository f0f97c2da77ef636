/*
 * Adapts a magazine search result to the shop's widget item interface, with the price state kept
 * by PricedFeatureItem. It reads every field from the wrapped MetaMagazineInfo. It exposes two
 * codes: the magazine's own code and the code of its latest issue, so item actions aim at that
 * issue.
 */
package melnevex.libv3.ui.feature.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;

/**
 * A magazine search result, shown with its latest issue.
 */
public class MetaMagazineFeatureItem extends PricedFeatureItem {

    private final MetaMagazineInfo info;

    public MetaMagazineFeatureItem(MetaMagazineInfo info) {
        this.info = info;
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
        return info.getLatestIssueName();
    }

    /**
     * Magazine results never offer a sample, whatever the info holds.
     */
    @Override
    public boolean isGetSample() {
        return false;
    }

    @Override
    public double getRate() {
        return info.getRating();
    }

    /**
     * The latest issue's code, not the magazine's; PricedFeatureItem also returns this value as
     * the other-payment product id.
     */
    @Override
    public String getItemCode() {
        return info.getLatestIssueCode();
    }

    @Override
    public String getMagazineCode() {
        return info.getCode();
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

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
