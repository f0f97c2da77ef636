package melnevex.libv3.listener;

/**
 * Click on an item of a list, with its position.
 */
public interface ItemClickListener<T> {

    void onItemClick(T item, int position);
}
