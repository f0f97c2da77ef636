package melnevex.libv3.utilities;

import com.squareup.otto.Bus;

/**
 * The app's one event bus (Otto, main thread): the detail dialogs post their title on it and the
 * detail loaders, registered on it, receive it.
 */
public final class EventBusProvider {

    private static final Bus BUS = new Bus();

    private EventBusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
