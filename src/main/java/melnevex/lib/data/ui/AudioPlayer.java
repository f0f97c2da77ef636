package melnevex.lib.data.ui;

/**
 * An audio clip placed on a reader page: its file (next to the page file) and whether it loops.
 */
public class AudioPlayer {
    private final String audioFileName;
    private final boolean repeat;

    public AudioPlayer(String audioFileName, boolean repeat) {
        this.audioFileName = audioFileName;
        this.repeat = repeat;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
