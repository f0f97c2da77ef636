package melnevex.lib.ookbeeme.service.audioapi;

/**
 * One item of the audio catalog.
 */
public class AudioCatalogItem {
}
