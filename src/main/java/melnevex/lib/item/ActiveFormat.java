package melnevex.lib.item;

/**
 * The format chosen for reading or downloading an item. The int value is what the library tables
 * store; the name is the key of the per-issue "downloaded" map in AppPreferences.
 */
public enum ActiveFormat {
    NONE(0),
    PDF(1),
    Epub(2),
    GREELANE(3),
    Audio(4);

    private final int value;

    ActiveFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give NONE.
     */
    public static ActiveFormat fromValue(int value) {
        for (ActiveFormat format : values()) {
            if (format.value == value) {
                return format;
            }
        }
        return NONE;
    }
}
