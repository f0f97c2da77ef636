package melnevex.libv3.listener;

/**
 * Click on the delete button of a list item.
 */
public interface DeleteClickListener<T> {

    void onClick(T item);
}
