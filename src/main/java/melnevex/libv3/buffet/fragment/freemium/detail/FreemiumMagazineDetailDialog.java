/*
 * The magazine version of the freemium detail dialog. Its constructor takes an issue code in the
 * base dialog's filter slot, and the content fragment is built from MagazineDetailInfo.
 */
package melnevex.libv3.buffet.fragment.freemium.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.detail.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.action.FreemiumDetailFragment;

public class FreemiumMagazineDetailDialog extends BaseDetailDialog<MagazineDetailInfo> {

    public FreemiumMagazineDetailDialog(FragmentActivity a_context, ContentType contentType, String contentId, String issueCode, MagazineDetailInfo info) {
        super(a_context, contentType, contentId, issueCode, info);
    }

    @Override public void showDetails(final FragmentManager manager) {
        super.show(manager, "FREEMIUM_MAGAZINE_DETAILS");
    }

    /**
     * The issue code given to the constructor is not passed here; the fragment gets only type, id
     * and info.
     */
    @Override protected void populateContent(ContentType contentType, String contentId, MagazineDetailInfo info) {
        contentFragment = FreemiumDetailFragment.Companion.newInstance(contentType, contentId, info);
    }
}
