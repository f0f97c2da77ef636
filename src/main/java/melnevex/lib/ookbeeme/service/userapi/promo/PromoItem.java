/*
 * Holds one promo entry's ids, which start as an empty array.
 */
package melnevex.lib.ookbeeme.service.userapi.promo;

public class PromoItem {
	private int[] ids;

    public PromoItem() {
        ids = new int[0];
    }

    public int[] getIds() {
        return ids;
    }
}
