package melnevex.lib.enums;

/**
 * File formats as the detail pages name them.
 */
public enum ContentType {
    PDF("PDF"),
    Epub("EPUB"),
    Audio("Audio");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
