/*
 * Listener that gets both the old and the new value on each change, plus errors.
 */
package melnevex.lib.ookbeeme.service;

public interface SessionListener<T> extends Listener<T> {

	void onChanged( T previous, T current );

	@Override
	void onError( ApiException error );

}
