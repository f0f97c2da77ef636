package melnevex.libv3.navigation;

/**
 * The steps of the buffet guide a guide screen hands on to when it closes.
 */
public enum BuffetNavigationTarget {
    HOWTO,
    LANGUAGE,
    FREEMIUM
}
