/*
 * Keeps one static current SessionHolder that any caller may replace. The getter returns null
 * until something is set.
 */
package melnevex.lib.ookbeeme.service.userapi;

public abstract class SessionHolder{

    private static SessionHolder mCurrentInstance;

    public static SessionHolder getmCurrentInstance() {
        return mCurrentInstance;
    }

    public static void setmCurrentInstance(SessionHolder mCurrentInstance) {
        SessionHolder.mCurrentInstance = mCurrentInstance;
    }

}
