package melnevex.libv3.ui.v4.topchart.item;

/**
 * One entry of a top chart menu row: its title and the link of what it lists.
 */
public interface MenuItem2 {

    String getTitle();

    String getLinkUrl();

    String getIconImageUrl();
}
