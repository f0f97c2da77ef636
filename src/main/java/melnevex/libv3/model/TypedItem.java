package melnevex.libv3.model;

/**
 * A list item that chooses its own row kind (ShopItemAdapter: 0 badge/header, 1 option, 2 product).
 */
public interface TypedItem {

    int getItemType();
}
