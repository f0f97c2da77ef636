/*
 * Holds one purchasable package's display and store data as a plain mutable bean: callers fill it
 * through setters and read it back through getters, and nothing checks or links the values. Unset
 * strings stay null, prices 0 and flags false.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.model;

public class PackageInfo2 {
    private String title;
    private String subtitle;
    private String description;
    /**
     * sku, packageName and label are kept exactly as given, with no format or emptiness check.
     */
    private String sku;
    private String packageName;
    private String label;
    private String currency;
    /**
     * Price and originalPrice are independent floats; nothing here ties discounted to
     * originalPrice being above price, so a caller setting one must set the others to match.
     */
    private float price;
    private float originalPrice;
    /**
     * Each of these flags is set on its own; several can be true at once, and none implies
     * another.
     */
    private boolean popular;
    private boolean discounted;
    private boolean recommended;
    private boolean bestValue;
    private boolean owned;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public void setDiscounted(boolean discounted) {
        this.discounted = discounted;
    }

    public void setBestValue(boolean bestValue) {
        this.bestValue = bestValue;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public boolean isOwned() {
        return owned;
    }

    public boolean isBestValue() {
        return bestValue;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public boolean isPopular() {
        return popular;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public float getPrice() {
        return price;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
