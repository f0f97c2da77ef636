package melnevex.lib.data.type;

import android.text.TextUtils;

/**
 * Kind of a catalogue or library item. The int values are the server's kind numbers (0 magazine,
 * 1 book, 2 newspaper, 3 audio, 5 Disney book, 6 novel, 8 SkillLane course); the labels are the
 * item-type strings stored in the library table.
 */
public enum ContentType {
    NONE(-1, "None"),
    MAGAZINE(0, "Magazine"),
    BOOK(1, "Book"),
    NEWSPAPER(2, "Newspaper"),
    AUDIO(3, "Audio"),
    DISNEYBOOK(5, "Disney"),
    NOVEL(6, "Novel"),
    ARTICLE(7, "Article"),
    SKILLLANE(8, "Skilllane");

    private final int intValue;
    private final String label;

    ContentType(int intValue, String label) {
        this.intValue = intValue;
        this.label = label;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Unknown values give NONE.
     */
    public static ContentType parseType(int value) {
        for (ContentType type : values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * Accepts a kind number ("1"), a label ("Book", "Disney"), an enum name ("DISNEYBOOK") or a
     * plural link segment ("books", "magazines"), case-insensitively. Anything else gives NONE.
     */
    public static ContentType parseType(String value) {
        if (TextUtils.isEmpty(value)) {
            return NONE;
        }
        String text = value.trim();
        try {
            return parseType(Integer.parseInt(text));
        } catch (NumberFormatException ignored) {
        }
        for (ContentType type : values()) {
            if (type.label.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text)
                    || (type.label + "s").equalsIgnoreCase(text)) {
                return type;
            }
        }
        return NONE;
    }
}
