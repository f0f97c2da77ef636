package melnevex.lib.v3.data.adapter.usagestorage;

import melnevex.lib.item.ActiveFormat;

/**
 * Downloaded content of one issue in one format, as the storage-usage screens list it.
 */
public interface UsageItemTarget {
    String getCode();

    String getName();

    ActiveFormat getFormat();

    /**
     * The preference key under which the reader keeps this item's pinned position.
     */
    String getPinKeyCode();
}
