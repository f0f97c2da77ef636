package melnevex.lib.v3.data.adapter.usagestorage;

import java.io.File;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.v3.audio.model.ObAudioChapterData;

/**
 * The downloaded file of one audiobook chapter, as a storage-usage item: removing it deletes that
 * file only, not the rest of the book (FileSizeCalculator.removeUsageItems).
 */
public class UsageItemAudioChapterInfoAdapter implements UsageItemTarget {
    private final ObAudioChapterData chapter;

    public UsageItemAudioChapterInfoAdapter(ObAudioChapterData chapter) {
        this.chapter = chapter;
    }

    /**
     * The chapter's file, or null when it was never downloaded.
     */
    public File getFile() {
        return chapter.getFilePath() == null ? null : new File(chapter.getFilePath());
    }

    @Override
    public String getCode() {
        return String.valueOf(chapter.getAudiobookId());
    }

    @Override
    public String getName() {
        return chapter.getTitle();
    }

    @Override
    public ActiveFormat getFormat() {
        return ActiveFormat.Audio;
    }

    @Override
    public String getPinKeyCode() {
        return getCode() + "_" + chapter.getChapter() + "_pin";
    }
}
