/*
 * Holds one audiobook opened for temporary use and, on cleanup, erases what the device keeps for
 * it: chapter seek positions, last-seen rows, files in its audio directory, usage-storage entries
 * and its issue-store record. AudioBuffetLauncher sets the book and adds it to the store. cleanup
 * skips the book while LibraryIssueCache still holds its issue code, and clears the held book
 * after a full run. cleanup and matchesIssue read the static singleton's field, so the state is
 * shared by every caller. isPending depends on a preference flag written by setAudioFlagged.
 */
package melnevex.libv3.buffet.cleanup;

import android.content.Context;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import melnevex.lib.ookbeeme.cache.LibraryIssueStore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioDatabaseManager;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.libv3.buffet.cache.LibraryIssueCache;

import org.apache.commons.io.FileUtils;

public class AudioCleanupHandler implements CleanupHandler {
    /**
     * getInstance creates this lazily without synchronization.
     */
    private static AudioCleanupHandler instance;
    private AudioBook audio;

    public static AudioCleanupHandler getInstance() {
        if (null == instance) {
            instance = new AudioCleanupHandler();
        }
        return instance;
    }

    /**
     * Returns the singleton rather than this, for chaining.
     */
    public AudioCleanupHandler setAudio(AudioBook audio) {
        this.audio = audio;
        return instance;
    }

    public AudioBook getAudio() {
        return audio;
    }

    @Override
    public void cleanup(Context context) {
        // Does nothing unless a book with an issue code is held.
        if (null != instance.audio && null != instance.audio.getIssueCode()) {
            // An issue still in LibraryIssueCache is kept. The method returns without clearing the
            // held book, so a later call can try again.
            if (LibraryIssueCache.getInstance().hasIssue(instance.audio.getIssueCode())) {
                return;
            }

            // Rebuilds a kind-3 LibraryIssueInfo from the audio book so its usage entries and
            // store record can be removed below.
            LibraryIssueInfo libraryIssueInfo = new LibraryIssueInfo();
            libraryIssueInfo.setAudioId(instance.audio.getAudioId());
            libraryIssueInfo.setCode(instance.audio.getIssueCode());
            libraryIssueInfo.setIsViewFromDetailPage(true);
            libraryIssueInfo.setIsDisney(instance.audio.isDisney());
            libraryIssueInfo.setCoverImageURL(instance.audio.getCoverImageUrl());
            libraryIssueInfo.setMagazineName(instance.audio.getMagazineName());
            libraryIssueInfo.setKind(3);
            libraryIssueInfo.setNarrator(instance.audio.getNarrator());
            libraryIssueInfo.setTitle(instance.audio.getTitle());

            // The user's audio record for this book supplies the id under which the chapter rows
            // are stored.
            ObAudioUserData audioUserData = ObAudioUserData.find(ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession().getUserId(),
                    instance.audio.getAudioId(), context, true);

            // remove chapter seek time
            List<ObAudioChapterData> chapterSeekForChapter = ObAudioChapterData.findAll(audioUserData.getId(), context);
            for (ObAudioChapterData obAudioChapterData : chapterSeekForChapter) {
                if (obAudioChapterData != null) {
                    // Resets the seek position to 0 and keeps the chapter row.
                    obAudioChapterData.setLastseen(0L);
                    obAudioChapterData.save(context);
                }
            }

            // remove chapter last seen
            ObAudioDatabaseManager obAudioDatabaseManager = ObAudioDatabaseManager.getInstance(context);

            try {
                // Selects every last-seen row matching both the signed-in user id and this
                // audiobook id. A query failure is only printed, and cleanup goes on to the files.
                List<ObAudioLastseen> chapterLastseen = obAudioDatabaseManager.getHelper().getLastseenDao().queryBuilder().where()
                        .eq("user_id", ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession().getUserId()).and().eq("audiobook_id", instance.audio.getAudioId()).query();

                for (ObAudioLastseen obAudioLastseen : chapterLastseen) {
                    obAudioLastseen.delete(context);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // remove audio files
            File audioDirectory = prepareAudioDir(instance.audio.getAudioId());
            if (audioDirectory.isDirectory()) {
                String[] children = audioDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    new File(audioDirectory, children[i]).delete();
                }
            }

            FileSizeCalculator.removeUsageItems(libraryIssueInfo.toUsageStorageItem(context), true);
            removeFromStore(context, libraryIssueInfo);

            // Cleared only after a full run, so isPending then returns false.
            instance.audio = null;
        }
    }

    @Override
    public boolean isPending(Context context) {
        if (null == audio) {
            return false;
        }
        // Pending only when a book is held and its flag, keyed by the audio id as a string, has
        // been set through setAudioFlagged.
        return AppPreferences.getAudioFlag(context, "" + audio.getAudioId());
    }

    @Override
    public boolean matchesIssue(String issueCode) {
        // Must be called only while a book is held.
        return instance.audio.getIssueCode().equals(issueCode);
    }

    /**
     * For audio id 42, compares the size of the app audio directory for "42" with <primary
     * dir>/obaudio/42. If the second is larger, it is copied over the first. Errors are printed,
     * and the app directory is returned either way.
     */
    private File prepareAudioDir(int i) {
        File directory = AppUtils.getAudioDir("" + i);
        File directory2 = new File(StorageManager.getPrimaryDir() + "/obaudio/" + i);
        try {
            if (FileSizeCalculator.getInstance().getSize(directory) < FileSizeCalculator.getInstance().getSize(directory2)) {
                FileUtils.copyDirectory(directory2, AppUtils.getAudioDir("" + i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUtils.getAudioDir("" + i);
    }

    /**
     * Saves a hidden kind-3 issue record with the book's code and audio id; cleanup removes it
     * through removeFromStore.
     */
    public void addToStore(Context context, AudioBook audioInfo) {
        LibraryIssueInfo libraryIssueInfo = new LibraryIssueInfo();
        libraryIssueInfo.setIsShowInLibrary(false);
        libraryIssueInfo.setTitle(audioInfo.getTitle());
        libraryIssueInfo.setCoverImageURL(audioInfo.getCoverUrl());
        libraryIssueInfo.setMagazineName(audioInfo.getMagazineName());
        libraryIssueInfo.setPermissionLevel(audioInfo.getPermissionLevel());
        libraryIssueInfo.setKind(3);
        libraryIssueInfo.setIsDisney(audioInfo.isDisney());
        libraryIssueInfo.setCode(audioInfo.getIssueCode());
        libraryIssueInfo.setAudioId(audioInfo.getAudioId());
        LibraryIssueStore.getInstance(context).saveIssue(libraryIssueInfo);
    }

    public void removeFromStore(Context context, LibraryIssueInfo issueInfo) {
        LibraryIssueStore.getInstance(context).removeIssue(issueInfo);
    }

    /**
     * Sets the flag that isPending reads; does nothing when no book is held.
     */
    public void setAudioFlagged(Context context) {
        if (null == audio) {
            return;
        }
        AppPreferences.setAudioFlag(context, "" + audio.getAudioId(), true);
    }
}
