package melnevex.lib.ui.adapter.magazine;

/**
 * A catalog entry as magazine lists show it: its code and title.
 */
public interface MagazineItem {
    String getMagazineCode();

    String getTitle();
}
