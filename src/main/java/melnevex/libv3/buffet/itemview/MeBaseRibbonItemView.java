/*
 * Fills the body of a ribbon item from a MagazineInfo by loading its image with the item's
 * permission level and Disney flag. The header binding and view setup are left to subclasses.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

/**
 * Designed solely for MagazineInfo type
 */
public abstract class MeBaseRibbonItemView extends MeBaseItemView {

    public MeBaseRibbonItemView(Context context, DisplayImageOptions options) {
        super(context, options);
    }

    public MeBaseRibbonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads through loadCoverImage, so findCoverView must already have run, and the user's level
     * is read without the -1 fallback.
     */
    protected void bindRibbonInfo(MagazineInfo info) {
        int level = info.getPermissionLevel();
        boolean isDisney = info.isDisney();
        // load cover
        loadCoverImage(info.getImageUrl(), level, isDisney);
    }

    /**
     * The raw MeBaseItemView supertype makes the parameter Object, and the cast throws
     * ClassCastException for anything other than a MagazineInfo.
     */
    @Override
    protected void bindInfoBody(Object info) {
        bindRibbonInfo((MagazineInfo) info);
    }

}
