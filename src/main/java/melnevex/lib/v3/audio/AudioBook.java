package melnevex.lib.v3.audio;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * An audiobook as the player takes it: the book's description and its chapters (tracks) in the
 * order of the audio service's chapter list. A book built with a Context reads and writes the
 * signed-in user's chapter records on the device (files, where playback stopped) until close().
 */
public class AudioBook implements Serializable {
    private final int audioId;
    private final String issueCode;
    private final String title;
    private final String magazineName;
    private final String coverUrl;
    private final String narrator;
    private final int permissionLevel;
    private final boolean disney;
    private final ContentType contentType;
    private final List<AudioTrack> tracks = new ArrayList<>();
    private int currentTrack;
    private long startPosition;
    private transient Context context;

    /**
     * The stored audiobook of a library entry: its chapters as recorded on this device.
     */
    public AudioBook(Context context, UserLibraryInfo info) {
        this(info);
        this.context = context.getApplicationContext();
        List<ObAudioChapterData> records = findRecords(this.context);
        for (ObAudioChapterData record : records) {
            AudioTrack track = new AudioTrack(record.getChapter(), record.getTitle(), record.getFileUrl());
            fill(track, record);
            tracks.add(track);
        }
    }

    /**
     * The audiobook from the audio service's two lists: the chapters (in their order) and where
     * each chapter's file is served (matched by chapter).
     */
    public AudioBook(AudioBookInfo info, List<AudioChapterDownloadInfo> downloads, List<AudioChapterInfo> chapters) {
        this.audioId = info.getId();
        this.issueCode = String.valueOf(info.getId());
        this.title = info.getTitle();
        this.magazineName = info.getTitle();
        this.coverUrl = TextUtils.isEmpty(info.getCoverUrl()) ? info.getImageUrl() : info.getCoverUrl();
        this.narrator = info.getNarrator();
        this.permissionLevel = 0;
        this.disney = false;
        this.contentType = ContentType.AUDIO;
        setChapters(downloads, chapters);
    }

    AudioBook(UserLibraryInfo info) {
        this.audioId = info.getAudioBookID();
        this.issueCode = info.getIssueCode();
        this.title = info.getTitle();
        this.magazineName = info.getMagazineName();
        this.coverUrl = info.getCoverUrl();
        this.narrator = info.getNarrator();
        this.permissionLevel = info.getPermissionLevel();
        this.disney = info.isDisney();
        this.contentType = info.getContentType();
    }

    void setChapters(List<AudioChapterDownloadInfo> downloads, List<AudioChapterInfo> chapters) {
        tracks.clear();
        Map<Integer, String> files = new HashMap<>();
        if (downloads != null) {
            for (AudioChapterDownloadInfo download : downloads) {
                files.put(download.getChapter(), download.getFileUrl());
            }
        }
        List<AudioChapterInfo> ordered = new ArrayList<>();
        if (chapters != null) {
            ordered.addAll(chapters);
        }
        Collections.sort(ordered, new Comparator<AudioChapterInfo>() {
            @Override
            public int compare(AudioChapterInfo a, AudioChapterInfo b) {
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        for (AudioChapterInfo chapter : ordered) {
            tracks.add(new AudioTrack(chapter.getChapter(), chapter.getTitle(), files.get(chapter.getChapter())));
        }
    }

    void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    private static String currentUserId() {
        return ObClientMeService.getInstance().getUserObservable().getUser().getUserId();
    }

    private List<ObAudioChapterData> findRecords(Context context) {
        ObAudioUserData userData = ObAudioUserData.find(currentUserId(), audioId, context);
        if (userData != null) {
            List<ObAudioChapterData> own = userData.getChapters(context);
            if (own != null && !own.isEmpty()) {
                return own;
            }
        }
        return ObAudioChapterData.findByAudiobook(audioId, context);
    }

    private static void fill(AudioTrack track, ObAudioChapterData record) {
        track.setFilePath(record.isDownloaded() ? record.getFilePath() : null);
        track.setPosition(record.getLastseen());
    }

    /**
     * Brings the signed-in user's chapter records in line with the tracks: a record is made for a
     * new chapter, its file address renewed, and a chapter the service no longer lists is dropped
     * with its file. The tracks take the files and positions already on the device.
     */
    boolean save() {
        if (context == null) {
            return false;
        }
        ObAudioUserData userData = ObAudioUserData.find(currentUserId(), audioId, context, true);
        if (userData == null) {
            return false;
        }
        Map<Integer, ObAudioChapterData> stored = new HashMap<>();
        for (ObAudioChapterData record : userData.getChapters(context)) {
            stored.put(record.getChapter(), record);
        }
        for (AudioTrack track : tracks) {
            ObAudioChapterData record = stored.remove(track.getId());
            if (record == null) {
                record = new ObAudioChapterData(userData, track.getId(), track.getTitle(), track.getFileUrl());
            } else if (track.getFileUrl() != null) {
                record.setFileUrl(track.getFileUrl());
            }
            if (!record.save(context)) {
                return false;
            }
            fill(track, record);
        }
        for (ObAudioChapterData gone : stored.values()) {
            if (gone.getFilePath() != null) {
                new File(gone.getFilePath()).delete();
            }
            gone.delete(context);
        }
        return true;
    }

    /**
     * Sets where playback starts: the chapter the user stopped in last, at the position reached,
     * else the first chapter at its saved position.
     */
    public void prepare() {
        currentTrack = 0;
        startPosition = tracks.isEmpty() ? 0 : tracks.get(0).getPosition();
        if (context == null) {
            return;
        }
        ObAudioLastseen last = ObAudioLastseen.find(currentUserId(), audioId, context);
        if (last == null) {
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getId() == last.getChapter()) {
                currentTrack = i;
                startPosition = last.getPosition();
                return;
            }
        }
    }

    /**
     * Records where playback stopped (track index, ms in it) for the signed-in user.
     */
    public boolean saveProgress(Context context, int trackIndex, long position) {
        if (trackIndex < 0 || trackIndex >= tracks.size()) {
            return false;
        }
        AudioTrack track = tracks.get(trackIndex);
        track.setPosition(position);
        ObAudioUserData userData = ObAudioUserData.find(currentUserId(), audioId, context);
        if (userData != null) {
            for (ObAudioChapterData record : userData.getChapters(context)) {
                if (record.getChapter() == track.getId()) {
                    record.setLastseen(position);
                    record.save(context);
                }
            }
        }
        return ObAudioLastseen.record(currentUserId(), audioId, track.getId(), position, context);
    }

    /**
     * Every chapter's file is on the device, so the book plays without a connection.
     */
    public boolean isAvailableOffline() {
        if (tracks.isEmpty()) {
            return false;
        }
        for (AudioTrack track : tracks) {
            if (!track.isOnDevice()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The book no longer reads or writes the records on the device.
     */
    public void close() {
        context = null;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getId() {
        return audioId;
    }

    public int getAudioId() {
        return audioId;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverImageUrl() {
        return coverUrl;
    }

    public String getNarrator() {
        return narrator;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean isDisney() {
        return disney;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public List<AudioTrack> getTracks() {
        return tracks;
    }
}
