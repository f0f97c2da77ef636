package melnevex.libv3.ui.base;

/**
 * One row of the drawer menu (SettingsMenuFragment): the menu id the drawer dispatches on, the icon
 * and the icon of the selected look (-1: no swap), the title as text or as a string resource, an
 * optional subtitle, and whether the row carries a counter (free items, cart).
 */
public class MenuEntry {

    private final int id;
    private final int normalImageId;
    private final int goneImageId;
    private final String title;
    private final int titleResId;
    private final String subtitle;
    private final boolean counterVisible;

    public MenuEntry(int id, int normalImageId, int goneImageId, int titleResId, boolean counterVisible) {
        this(id, normalImageId, goneImageId, null, titleResId, null, counterVisible);
    }

    public MenuEntry(int id, int normalImageId, int goneImageId, String title, boolean counterVisible) {
        this(id, normalImageId, goneImageId, title, 0, null, counterVisible);
    }

    public MenuEntry(int id, int normalImageId, int titleResId, boolean counterVisible) {
        this(id, normalImageId, -1, null, titleResId, null, counterVisible);
    }

    public MenuEntry(int id, int normalImageId, String title, boolean counterVisible) {
        this(id, normalImageId, -1, title, 0, null, counterVisible);
    }

    public MenuEntry(int id, int normalImageId, String title, String subtitle, boolean counterVisible) {
        this(id, normalImageId, -1, title, 0, subtitle, counterVisible);
    }

    private MenuEntry(int id, int normalImageId, int goneImageId, String title, int titleResId,
                      String subtitle, boolean counterVisible) {
        this.id = id;
        this.normalImageId = normalImageId;
        this.goneImageId = goneImageId;
        this.title = title;
        this.titleResId = titleResId;
        this.subtitle = subtitle;
        this.counterVisible = counterVisible;
    }

    public int getId() {
        return id;
    }

    public int getNormalImageId() {
        return normalImageId;
    }

    public int getGoneImageId() {
        return goneImageId;
    }

    /** The title text, or null when the title is given as a resource (getTitleResId). */
    public String getTitle() {
        return title;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCounterVisible() {
        return counterVisible;
    }

    /** The text an ArrayAdapter shows for this entry. */
    @Override
    public String toString() {
        return title != null ? title : "";
    }
}
