package melnevex.libv3.ui.v4.detail.ui.common.otherissues.source;

import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;

/**
 * A book from the "users also bought" reply; it reads like the other-issues entries.
 */
public class AlsoBoughtSource extends OtherIssueSource {

    public AlsoBoughtSource(DetailOtherIssueInfo info) {
        super(info);
    }
}
