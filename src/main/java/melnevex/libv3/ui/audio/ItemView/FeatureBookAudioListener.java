package melnevex.libv3.ui.audio.ItemView;

/**
 * Callbacks of the audio feature rows (sections, banners, grids); the same callbacks as the other
 * audio rows of the page.
 */
public interface FeatureBookAudioListener extends AudioItemListener {
}
