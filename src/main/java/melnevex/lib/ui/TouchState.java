package melnevex.lib.ui;

/**
 * What the reader's touches currently do: nothing special (Idle) or zoomed-in panning (Zoom).
 */
public class TouchState {

    public enum TouchMode {
        Idle, Zoom
    }

    private static final TouchState instance = new TouchState();

    private volatile TouchMode mode = TouchMode.Idle;

    public static TouchState getInstance() {
        return instance;
    }

    public TouchMode getMode() {
        return mode;
    }

    public void setMode(TouchMode mode) {
        this.mode = mode;
    }
}
