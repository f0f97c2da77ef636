package melnevex.lib.urls.viewer;

/** Opens the viewer of a prepared issue. */
public interface ViewerLauncher {
    void openViewer();
}
