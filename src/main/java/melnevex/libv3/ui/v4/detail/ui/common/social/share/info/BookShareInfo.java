/*
 * Reads everything from the BookDetailInfo it wraps. Code, head code and cover pass straight
 * through, and the title is the book's name. The share link is a fixed page address with the book
 * code appended as its pid parameter.
 */
package melnevex.libv3.ui.v4.detail.ui.common.social.share.info;

import android.content.Context;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.share.ShareInfo;

/**
 * Share data for one book, built like the magazine's but from the book's own code and name.
 */
public class BookShareInfo implements ShareInfo {
    private final BookDetailInfo detailInfo;

    public BookShareInfo(BookDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    @Override
    public String getCode() {
        return detailInfo.getCode();
    }

    @Override
    public String getHeadCode() {
        return detailInfo.getHeadCode();
    }

    @Override
    public String getShareUrl() {
        // A null code still yields a link, ending in "pid=null".
        return "http://www.pageturn.example/info.aspx?pid=" + detailInfo.getCode();
    }

    @Override
    public String getCoverImageUrl() {
        return detailInfo.getCoverImageUrl();
    }

    @Override
    public String getTitle() {
        return detailInfo.getName();
    }

    @Override
    public String getShareMessage(Context context) {
        // The message is the localized start text, a space, the title, a space, the localized via
        // text, then the app name with no space before it.
        return context.getString(AppResources.StringIds.share_message_start) + " " + getTitle() + " " + context.getString(AppResources.StringIds.share_message_via) + "PageTurn";
    }
}
