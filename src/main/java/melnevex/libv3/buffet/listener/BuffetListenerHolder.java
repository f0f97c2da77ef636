/*
 * Process-wide singleton holding the current MagazineBuffetView. setListener and assignListener
 * write the same field, and both getters read it.
 */
package melnevex.libv3.buffet.listener;

public class BuffetListenerHolder {
    private static BuffetListenerHolder instance;

    /**
     * Null until one of the two setters runs.
     */
    private MagazineBuffetView listener;

    public MagazineBuffetView getListener() {
        return listener;
    }

    public void setListener(MagazineBuffetView listener) {
        this.listener = listener;
    }

    /**
     * Created lazily without synchronization.
     */
    public static BuffetListenerHolder getInstance(){
        if (null == instance){
            instance = new BuffetListenerHolder();
        }
        return instance;
    }

    public void assignListener(MagazineBuffetView listener){
        this.listener = listener;
    }

    public MagazineBuffetView getCurrentListener() {
        return listener;
    }
}
