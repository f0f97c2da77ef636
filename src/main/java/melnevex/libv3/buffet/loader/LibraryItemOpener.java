/*
 * Opens a catalogue item as a sample by turning its magazine or book details into a
 * UserLibraryInfo and queueing a PDF download of it. Both open methods fill the same fields,
 * derive a numeric issue type from the item type, and pass the info to openLibraryItem. That
 * method shows a loading dialog, creates the download with a listener that dismisses the dialog,
 * and adds the item to the shared download queue.
 */
package melnevex.libv3.buffet.loader;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ContentItem;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.download.DownloadListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;

public class LibraryItemOpener {
    
    public void openMagazine(FragmentActivity activity, String issueCode, MagazineInfo magazineInfo, int type) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setMagazineName(magazineInfo.getTitle());
        // Buffet and à la carte flags are read from LibraryCache by issue code, so they reflect
        // what that cache holds when this is called.
        libraryInfo.setIsBuffet(LibraryCache.isBuffetIssue(issueCode));
        libraryInfo.setIsALaCarte(LibraryCache.isCached(issueCode));
        libraryInfo.setIssueCode(issueCode);
        libraryInfo.setCoverUrl(magazineInfo.getImageUrl());
        libraryInfo.setMagazineCode(magazineInfo.getCode());
        libraryInfo.setAuthor(magazineInfo.getSubTitle());
        libraryInfo.setMagazineName(magazineInfo.getTitle());
        libraryInfo.setPermissionLevel(magazineInfo.getPermissionLevel());
        libraryInfo.setItemType(typeName(type));
        libraryInfo.setSupportPdf(magazineInfo.isSupportsPdf());
        libraryInfo.setSupportEpub(magazineInfo.isSupportsEpub());
        libraryInfo.setSupportGreelane(magazineInfo.isSupportsGreelane());
        libraryInfo.setSample(true);

        // The first matching type check wins, in the order book 1, magazine 0, newspaper 2, audio
        // 3, then 5 and 8. If none matches, the starting value 1 remains.
        int issueType = 1;
        if (libraryInfo.isBookType()) {
            issueType = 1;
        } else if(libraryInfo.isMagazineType()){
            issueType = 0;
        } else if(libraryInfo.isNewsPaperType()){
            issueType = 2;
        } else if(libraryInfo.isAudioType()){
            issueType = 3;
        }else if(libraryInfo.isDisney()){
            issueType = 5;
        }else if(libraryInfo.isSkilllane()){
            issueType = 8;
        }
        libraryInfo.setMagazineIssueType(issueType);

        openLibraryItem(activity,libraryInfo);
    }

    public void openBook(FragmentActivity activity, String issueCode, BookInfo bookInfo, int type) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setMagazineName(bookInfo.getTitle());
        libraryInfo.setIsBuffet(LibraryCache.isBuffetIssue(issueCode));
        libraryInfo.setIsALaCarte(LibraryCache.isCached(issueCode));
        libraryInfo.setIssueCode(issueCode);
        libraryInfo.setCoverUrl(bookInfo.getCoverUrl());
        libraryInfo.setMagazineCode(bookInfo.getCode());
        libraryInfo.setAuthor(bookInfo.getAuthor());
        libraryInfo.setMagazineName(bookInfo.getTitle());
        // Books get a fixed permission level of 3 instead of one read from the book info.
        libraryInfo.setPermissionLevel(3);
        libraryInfo.setItemType(typeName(type));
        libraryInfo.setSupportPdf(bookInfo.isPDFFormat());
        libraryInfo.setSupportEpub(bookInfo.isEpubFormat());
        libraryInfo.setSupportGreelane(bookInfo.isGreelaneFormat());
        libraryInfo.setSample(true);

        // Starts at 3 so the audio branch can leave it unchanged; the final else sets 1. This
        // gives the same mapping as openMagazine for every case.
        int issueType = 3;
        if (libraryInfo.isBookType()) {
            issueType = 1;
        } else if(libraryInfo.isMagazineType()){
            issueType = 0;
        } else if(libraryInfo.isNewsPaperType()){
            issueType = 2;
        } else if(libraryInfo.isAudioType()){
            // audio keeps issue type 3
        }else if(libraryInfo.isDisney()){
            issueType = 5;
        }else if(libraryInfo.isSkilllane()){
            issueType = 8;
        }else{
            issueType = 1;
        }
        libraryInfo.setMagazineIssueType(issueType);

        openLibraryItem(activity,libraryInfo);
    }

    public void openLibraryItem(FragmentActivity activity, UserLibraryInfo libraryInfo) {
        IssueDownloader downloader = new IssueDownloader();
        MessageDialogHelper messageDialogHelper = new MessageDialogHelper(activity);
        // runOnUiThread runs the dialog at once on the main thread, or posts it from any other
        // thread. In that case the download may be created before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialogHelper.show(true, activity.getResources().getString(AppResources.StringIds.loadingMessage));
            }
        });
        // Only onComplete and onFailed act, and both just dismiss the loading dialog; opening and
        // state changes are ignored here.
        DownloadItem downloadItem = downloader.createDownload(activity,libraryInfo,
                libraryInfo.getContentType(),ActiveFormat.PDF, new DownloadListener() {
            @Override
            public void onOpen(DownloadState state, ActiveFormat format) {

            }

            @Override
            public void onStateChanged(boolean state) {

            }

            @Override
            public void onComplete() {
                messageDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed() {
                messageDialogHelper.dismissDialog();

            }
        });
        // The queued item uses the same issue code, content type and PDF format as the download
        // item it wraps.
        DownloadQueueManager.getInstance().addToQueue(new ContentItem(libraryInfo.getIssueCode(), libraryInfo.getContentType(),
                downloadItem, ActiveFormat.PDF), true);

    }

    /**
     * Type codes 1, 2, 3, 5 and 8 have their own names, and every other value, including 0, falls
     * back to "Magazine"; for example 3 gives "Audio" and 4 gives "Magazine".
     */
    private String typeName(int type) {
        String name = "Magazine";
        switch(type) {
            case 1: name = "Book"; break;
            case 2: name = "Newspaper"; break;
            case 3: name = "Audio"; break;
            case 5: name = "Disney"; break;
            case 8: name = "Skilllane"; break;
        }
        return name;
    }
}
