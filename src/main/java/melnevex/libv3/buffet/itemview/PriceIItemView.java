package melnevex.libv3.buffet.itemview;

/**
 * A shop tile that shows a price, handed to PriceViewListener once its price is bound.
 */
public interface PriceIItemView {
}
