package melnevex.lib.v3.audio;

import java.util.ArrayList;
import java.util.List;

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
}
