package melnevex.lib.storage;

/**
 * How the user signed in.
 */
public enum LoginType {
    Melnevex,
    Facebook
}
