/*
 * The book version of the freemium detail dialog: BookDetailInfo feeds a FreemiumDetailFragment,
 * and the dialog is shown under a tag of its own.
 */
package melnevex.libv3.buffet.fragment.freemium.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.detail.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.action.FreemiumDetailFragment;

public class FreemiumBookDetailDialog extends BaseDetailDialog<BookDetailInfo> {

    public FreemiumBookDetailDialog(FragmentActivity activity, ContentType contentType, String contentId, String filter, BookDetailInfo info) {
        super(activity, contentType, contentId, filter, info);
    }

    @Override public void showDetails(FragmentManager manager) {
        super.show(manager, "FREEMIUM_BOOK_DETAILS");
    }

    /**
     * Only contentType, contentId and info reach the fragment; the filter passed to the
     * constructor stays with the base dialog.
     */
    @Override protected void populateContent(ContentType contentType, String contentId, BookDetailInfo info) {
        contentFragment = FreemiumDetailFragment.Companion.newInstance(contentType, contentId, info);
    }
}
