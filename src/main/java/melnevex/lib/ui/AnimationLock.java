package melnevex.lib.ui;

/**
 * One lock shared by the reader's animations: while it is held (for the reason given) no other
 * zoom or reset animation starts.
 */
public class AnimationLock {

    public enum LockReason {
        Animate
    }

    private static final AnimationLock instance = new AnimationLock();

    private LockReason reason;

    public static AnimationLock getInstance() {
        return instance;
    }

    public synchronized void lock(LockReason reason) {
        this.reason = reason;
    }

    public synchronized void unlock() {
        this.reason = null;
    }

    public synchronized boolean isUnlocked() {
        return reason == null;
    }
}
