package melnevex.lib.ookbeeme.service;

import java.util.List;

/**
 * A response payload that wraps one list of items.
 */
public interface ListHolder<T> {
	List<T> getList();

	void setList( List<T> list );
}
