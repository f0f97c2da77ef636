package melnevex.lib.storage;

import java.io.Serializable;

/**
 * Identifies the storage a user's downloads were made on (the storage folder path); two tokens
 * are equal when they name the same folder.
 */
public class StorageToken implements Serializable {
    private final String path;

    public StorageToken(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageToken && (path == null ? ((StorageToken) o).path == null : path.equals(((StorageToken) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
