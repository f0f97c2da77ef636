/*
 * Copies one shop model (magazine or issue info, freemium widget item, audio detail or book info)
 * into a new UserLibraryInfo, then hands the row to finish for the shared steps. finish sets the
 * item type, stamps the purchase date with the current time and recomputes the purchased flag from
 * the signed-in user's library database. The flag is state on the mapper instance, overwritten by
 * each map call. Callers read isPurchased right after the map call whose item they care about,
 * because a mapper used for several items reports only the last one.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.text.TextUtils;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

/**
 * Builds library rows (UserLibraryInfo) for shop items that are opened, bought or read through
 * the library flow. isPurchased() tells whether the last mapped item is owned: a book or issue
 * the shop reports as purchased, or an item already in the user's library that is not a sample.
 */
public class UserLibraryMapper {

    /**
     * Cleared by each finish call and set true only by a non-sample library row or, in
     * fromBookInfo, by the shop's purchased flag.
     */
    private boolean purchased;

    public boolean isPurchased() {
        return purchased;
    }

    public UserLibraryInfo map(Context context, MagazineInfo info, int contentType) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        // An empty issue code falls back to the item code: issue code "" with code "X1" gives a
        // row whose issue code is "X1", and finish then looks up "X1" in the library.
        libraryInfo.setIssueCode(TextUtils.isEmpty(info.getIssueCode()) ? info.getCode() : info.getIssueCode());
        libraryInfo.setMagazineCode(info.getMagazineCode());
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setDisplayTitleReader(info.getTitle());
        libraryInfo.setSubTitle(info.getSubTitle());
        libraryInfo.setNarrator(info.getNarrator());
        libraryInfo.setCoverUrl(info.getImageUrl());
        libraryInfo.setPermissionLevel(info.getPermissionLevel());
        libraryInfo.setSupportPdf(info.isSupportsPdf());
        libraryInfo.setSupportEpub(info.isSupportsEpub());
        libraryInfo.setSupportGreelane(info.isSupportsGreelane());
        libraryInfo.setIsDisney(info.isDisney());
        libraryInfo.setIsMatureContent(info.isMatureContent());
        libraryInfo.setIssueDate(info.getLatestIssueDate());
        finish(context, libraryInfo, ContentType.parseType(contentType));
        return libraryInfo;
    }

    public UserLibraryInfo map(Context context, WidgetFreemiumInfo info, boolean isInternal) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setIssueCode(info.getCode());
        libraryInfo.setMagazineCode(info.getHeadCode());
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setDisplayTitleReader(info.getTitle());
        libraryInfo.setSubTitle(info.getSubTitle());
        libraryInfo.setCoverUrl(info.getCoverUrl());
        libraryInfo.setIsMatureContent(info.isMatureContent());
        libraryInfo.setIssueDate(info.getIssueDate());
        // Without a content format the three support flags keep whatever a fresh UserLibraryInfo
        // holds.
        ContentFormat format = info.getContentFormat();
        if (format != null) {
            libraryInfo.setSupportPdf(format.getSupportsPdf());
            libraryInfo.setSupportEpub(format.getSupportsEpub());
            libraryInfo.setSupportGreelane(format.getSupportsGreelane());
        }
        // The type comes from the widget item's own content type, since this overload takes no
        // type from the caller.
        finish(context, libraryInfo, ContentType.parseType(info.getContentType()));
        return libraryInfo;
    }

    public UserLibraryInfo fromAudioDetail(Context context, AudioDetailJson.AudioDetailInfo info, ContentType contentType, int permissionLevel) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        // The audio id serves as both issue and head code, so the library lookup in finish keys on
        // the audio id.
        libraryInfo.setIssueCode(info.getAudioId());
        libraryInfo.setMagazineCode(info.getAudioId());
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setDisplayTitleReader(info.getTitle());
        libraryInfo.setAuthor(info.getAuthor());
        libraryInfo.setNarrator(info.getNarrator());
        libraryInfo.setPublisherId(info.getPublisherId());
        libraryInfo.setPublisherName(info.getPublisher());
        libraryInfo.setCoverUrl(info.getCoverUrl());
        libraryInfo.setIssueDate(info.getPublishDate());
        libraryInfo.setPermissionLevel(permissionLevel);
        libraryInfo.setActiveFormat(ActiveFormat.Audio);
        finish(context, libraryInfo, contentType);
        return libraryInfo;
    }

    /**
     * The permission level comes from the caller, not from the book info.
     */
    public UserLibraryInfo fromBookInfo(Context context, BookInfo info, int contentType, int permissionLevel) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setIssueCode(info.getIssueCode());
        libraryInfo.setMagazineCode(info.getMagazineCode());
        libraryInfo.setMagazineName(info.getMagazineName());
        libraryInfo.setDisplayTitleReader(info.getDisplayTitleReader());
        libraryInfo.setAuthor(info.getAuthor());
        libraryInfo.setPublisherName(info.getPublisher());
        libraryInfo.setCoverUrl(info.getCoverUrl());
        libraryInfo.setIssueDate(info.getIssueDate());
        libraryInfo.setPermissionLevel(permissionLevel);
        libraryInfo.setSupportPdf(info.isPDFFormat());
        libraryInfo.setSupportEpub(info.isEpubFormat());
        libraryInfo.setSupportGreelane(info.isGreelaneFormat());
        libraryInfo.setIsDisney(info.isDisney());
        libraryInfo.setIsMatureContent(info.isMatureContent());
        libraryInfo.setMagazineIssueType(info.getMagazineIssueType());
        finish(context, libraryInfo, ContentType.parseType(contentType));
        // This must run after finish, which clears the flag. The OR keeps a shop-reported purchase
        // even when the library has no row for the item or holds only a sample.
        purchased = purchased || info.getIsPurchased();
        return libraryInfo;
    }

    /**
     * Sets the item type from the content type, stamps the row and reads whether the user's
     * library already holds the item (not as a sample).
     */
    private void finish(Context context, UserLibraryInfo libraryInfo, ContentType contentType) {
        ContentType type = contentType == null ? ContentType.NONE : contentType;
        // A Disney row gets the Disney book label whatever content type was passed. A null or NONE
        // type leaves the item type as the new row had it.
        if (libraryInfo.isDisney()) {
            libraryInfo.setItemType(ContentType.DISNEYBOOK.getLabel());
        } else if (type != ContentType.NONE) {
            libraryInfo.setItemType(type.getLabel());
        }
        libraryInfo.setPurchaseDate(DateUtils2.currentIsoTimestamp());
        // Cleared before the lookup so that a previous item's result never carries over when the
        // lookup is skipped.
        purchased = false;
        // The lookup is skipped when there is no context, the issue code is empty or nobody is
        // signed in, and purchased then stays false. Otherwise it reads the library database named
        // by the session's user key.
        if (context != null && !TextUtils.isEmpty(libraryInfo.getIssueCode())
                && ObClientMeService.getInstance().getSession().isLoggedIn()) {
            UserLibraryInfo owned = OrmUserLibraryDatabaseManager
                    .getInstance(context, ObClientMeService.getInstance().getSession().getUserKey())
                    .getUserLibraryInfo(libraryInfo.getIssueCode());
            // A row the library holds only as a sample counts as not owned.
            purchased = owned != null && !owned.isSample();
        }
    }
}
