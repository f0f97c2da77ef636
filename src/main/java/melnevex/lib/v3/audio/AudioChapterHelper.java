package melnevex.lib.v3.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;

/**
 * Helpers over an audiobook's chapter records.
 */
public class AudioChapterHelper {

    /**
     * The chapters whose file is downloaded.
     */
    public static List<ObAudioChapterData> getDownloadedChapters(List<ObAudioChapterData> chapters) {
        List<ObAudioChapterData> downloaded = new ArrayList<>();
        if (chapters != null) {
            for (ObAudioChapterData chapter : chapters) {
                if (chapter.isDownloaded()) {
                    downloaded.add(chapter);
                }
            }
        }
        return downloaded;
    }

    /**
     * The stored chapters are not the service's chapter list (another count, or another chapter in
     * a place), so they must be synced before playing.
     */
    public static boolean isOutOfDate(List<ObAudioChapterData> stored, List<AudioChapterInfo> chapters) {
        int count = chapters == null ? 0 : chapters.size();
        if (stored == null || stored.size() != count) {
            return true;
        }
        for (int i = 0; i < count; i++) {
            if (stored.get(i).getChapter() != chapters.get(i).getChapter()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives each stored chapter the file address the service serves for that chapter now (the
     * addresses expire) and saves the records that changed.
     */
    public static void renewFileUrls(Context context, List<ObAudioChapterData> stored, List<AudioChapterDownloadInfo> downloads) {
        if (stored == null || downloads == null) {
            return;
        }
        for (ObAudioChapterData chapter : stored) {
            for (AudioChapterDownloadInfo download : downloads) {
                if (download.getChapter() == chapter.getChapter()) {
                    if (download.getFileUrl() != null && !download.getFileUrl().equals(chapter.getFileUrl())) {
                        chapter.setFileUrl(download.getFileUrl());
                        chapter.save(context);
                    }
                    break;
                }
            }
        }
    }
}
