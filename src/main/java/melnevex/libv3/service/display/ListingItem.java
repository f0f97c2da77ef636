/*
 * The contract for a list row: a label, a subtitle and an active flag.
 */
package melnevex.libv3.service.display;

public interface ListingItem {

    String getLabel();

    boolean isActive();

    String getSubtitle();
}
