/*
 * Describes one issue to the download and reader code: its identity (names, codes, author, dates),
 * the formats it has, and mutable progress for its cover and content. Progress is written as sizes
 * and flags and read as percents; how percents follow from sizes is left to the implementations.
 */
package melnevex.lib.ui.download.model;

import org.json.JSONObject;

import java.util.Date;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.CoverProgressListener;

/**
 * An issue as the download and reader code sees it: what it is, which formats it has, and how far
 * its cover and content have been fetched.
 */
public interface DownloadState {
    JSONObject parseToJson();

    String getTitle();

    boolean isDisney();

    ActiveFormat getActiveFormat();

    String getName();

    String getMagazineName();

    String getIssueCode();

    String getMagazineCode();

    String getDisplayTitleReader();

    String getCoverUrl();

    boolean isEpubFormat();

    boolean isPDFFormat();

    boolean isGreelaneFormat();

    Date getIssuePublishDate();

    Date getIssueAddedToLibraryDate();

    String getAuthor();

    int getKind();

    int getPermissionLevel();

    /**
     * DownloadQueueDialogFragment shows getCurrentContentPercent directly as a row's percent and
     * as progress on a bar with maximum 100.
     */
    int getCurrentCoverPercent();

    int getCurrentContentPercent();

    /**
     * Cover sizes pair with CoverProgressListener's onCoverSize and onMaxCoverSize, which report
     * sizes in bytes.
     */
    int getMaxCoverSize();

    int getCurrentCoverSize();

    void setMaxCoverSize(int maxCoverSize);

    void setCurrentCoverSize(int currentCoverSize);

    boolean isInvert();

    int getMagazineIssueType();

    void setMaxContentSize(int maxSize);

    void setCurrentContentSize(int currentContentSize);

    boolean isSample();

    void setIsDownloadedCover(boolean isDownloadedCover);

    boolean isDownloadedCover();

    void setIsDownloadedContent(boolean isDownloadedContent);

    boolean isDownloadedContent();

    void clearProgressDownloadListener();

    /**
     * Cover listeners are added and removed one at a time, while clearProgressDownloadListener
     * takes no argument.
     */
    void setProgressDownloadCoverListener(CoverProgressListener listener);

    void removeProgressDownloadCoverListener(CoverProgressListener listener);

    boolean isBeBuffet();
}
