package melnevex.lib.ui.listener.model;

/**
 * An entry of a content list that has an options menu (ItemOptionsPopup).
 */
public interface ContentEntry {
}
