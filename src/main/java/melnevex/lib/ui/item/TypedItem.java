/*
 * Pairs a value with an ItemType tag, so one list can hold books, magazines, headers and other
 * kinds and tell them apart; ItemHolder unwraps it to reach a DownloadState.
 */
package melnevex.lib.ui.item;

public class TypedItem<T> {

    public enum ItemType {
        BOOK, MAGAZINE, NEWSPAPER, AUDIO, DISNEY, WRITER, SKILLLANE, HEADER, NONE;
    }

    private ItemType type = ItemType.NONE;
    private T value;

    public TypedItem(T value, ItemType type) {
        this.type = type;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
