package melnevex.lib.v3.audio;

import java.io.File;
import java.io.Serializable;

/**
 * One chapter of an audiobook as it is played: its number, title, the address of its file, the
 * file on the device once downloaded and where playback stopped in it (ms).
 */
public class AudioTrack implements Serializable {
    private final int id;
    private final String title;
    private String fileUrl;
    private String filePath;
    private long position;

    public AudioTrack(int id, String title, String fileUrl) {
        this.id = id;
        this.title = title;
        this.fileUrl = fileUrl;
    }

    /**
     * The chapter number (the audio service's chapter id).
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * The downloaded file, or null when the chapter is not on the device.
     */
    public String getFilePath() {
        return filePath;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPosition() {
        return position;
    }

    void setPosition(long position) {
        this.position = position;
    }

    /**
     * The chapter's file is on the device.
     */
    public boolean isOnDevice() {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * What to play: the file on the device, else the address to stream from.
     */
    public String getSource() {
        return isOnDevice() ? filePath : fileUrl;
    }
}
