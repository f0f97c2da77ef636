package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The audio catalog service as the user session holds it (the calls go through AudioCatalogAPI).
 */
public class AudioService {
}
