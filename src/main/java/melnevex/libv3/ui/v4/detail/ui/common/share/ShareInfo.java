package melnevex.libv3.ui.v4.detail.ui.common.share;

import android.content.Context;

/**
 * What the share panel of a detail page sends: a message and the item's page on the web.
 */
public interface ShareInfo {

    String getCode();

    String getHeadCode();

    String getShareUrl();

    String getCoverImageUrl();

    String getTitle();

    String getShareMessage(Context context);
}
