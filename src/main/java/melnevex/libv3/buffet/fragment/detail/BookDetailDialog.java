/*
 * Book variant of BaseDetailDialog. populateContent, called from the base constructor, wraps the
 * book detail info in a ShopDetailDialog that becomes the dialog's body. showDetails shows the
 * dialog under the tag BOOK_DETAILS, and the base class's activity check still decides whether it
 * appears.
 */
package melnevex.libv3.buffet.fragment.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.ShopDetailDialog;

public class BookDetailDialog extends BaseDetailDialog<BookDetailInfo> {

  public BookDetailDialog(FragmentActivity activity,
                          ContentType contentType,
                          String contentCode,
                          String parentAnalytic,
                          BookDetailInfo detailInfo) {
    super(activity, contentType, contentCode, parentAnalytic, detailInfo);
  }

  @Override public void showDetails(FragmentManager manager) {
    super.show(manager, "BOOK_DETAILS");
  }

  @Override protected void populateContent(ContentType contentType,
                                           String contentCode,
                                           BookDetailInfo detailInfo) {
    contentFragment = ShopDetailDialog.newInstance(contentType, contentCode, detailInfo);
  }
}
