package melnevex.lib.ookbeeme.service;

/**
 * Result of a loader: the value, or the service's error. onResult hands either on.
 */
public interface Listener<T> {

	void onSuccess( T result );

	void onError( ApiException error );

	default void onResult( T result ) {
		onSuccess( result );
	}

	default void onResult( ApiException error ) {
		onError( error );
	}
}
