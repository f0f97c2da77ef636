package melnevex.libv3.ui.reader;

/**
 * Reader of a freemium title, opened through FreemiumViewerLauncher (a title read from the
 * freemium lists): the free back-issue viewer's reading timer, page-swipe counting and online-only
 * reading, with its reads tracked under the freemium source.
 */
public class FreemiumViewerMainView extends FreeBackIssueViewerMainView {

    @Override
    public String getViewerSource() {
        return "Freemium";
    }
}
