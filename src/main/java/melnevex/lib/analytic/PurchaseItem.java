/*
 * Immutable record of a bought item: id, name, category and price, set once by the constructor
 * without checks. Tracker.trackPurchase labels its event with the item's id, or sends no label
 * when the item is null.
 */
package melnevex.lib.analytic;

/**
 * What was bought, as purchase tracking reports it.
 */
public class PurchaseItem {
    private final String id;
    private final String name;
    private final String category;
    private final double price;

    public PurchaseItem(String id, String name, String category, double price) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public double getPrice() {
        return price;
    }
}
