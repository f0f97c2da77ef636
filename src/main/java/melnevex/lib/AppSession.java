package melnevex.lib;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;

/**
 * What the running app holds beside the signed-in session: the reader screen open now (whose
 * download the auto-download service reports), and the hooks the shell calls when the user logs
 * out, leaves the app and the shell is destroyed.
 */
public class AppSession {

    /**
     * A reader screen; it registers itself with setActiveViewer while it is shown.
     */
    public interface Viewer {
        Reader getReader();
    }

    /**
     * The issue a reader screen shows and the state of its download.
     */
    public interface Reader {
        DownloadState getDownloadState();

        IssueInfoSource getIssueSource();
    }

    private static AppSession instance;

    private volatile Viewer activeViewer;
    private volatile Reader openReader;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * The signed-in user, or null for a guest.
     */
    public UserInfo getCurrentUser() {
        UserInfo user = ObClientMeService.getInstance().getUser();
        return user != null && user.isLoggedIn() ? user : null;
    }

    public Viewer getActiveViewer() {
        return activeViewer;
    }

    public void setActiveViewer(Viewer viewer) {
        this.activeViewer = viewer;
    }

    /**
     * The reader whose viewer is being opened (set by the reader before it starts the viewer
     * screen); the viewer reports it as its reader.
     */
    public Reader getOpenReader() {
        return openReader;
    }

    public void setOpenReader(Reader reader) {
        this.openReader = reader;
    }

    /**
     * Saves the session for the next start (ObClientMeService.flush).
     */
    public void flush() {
        ObClientMeService.getInstance().flush();
    }

    /**
     * The user leaves the app: the session is saved.
     */
    public void onExit() {
        flush();
    }

    /**
     * The user logged out: no reader of theirs stays registered.
     */
    public void onLogout() {
        activeViewer = null;
        openReader = null;
    }

    /**
     * The shell is destroyed: the reader reference is dropped.
     */
    public void release() {
        activeViewer = null;
        openReader = null;
    }
}
