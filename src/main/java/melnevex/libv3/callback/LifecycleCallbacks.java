/*
 * Contract with three no-argument hooks named for start, stop and destroy events.
 */
package melnevex.libv3.callback;

public interface LifecycleCallbacks {

    void onStart();

    void onStop();

    void onDestroy();
}
