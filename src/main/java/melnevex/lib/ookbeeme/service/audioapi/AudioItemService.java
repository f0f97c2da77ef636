package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The audio user service as the user session holds it (the calls go through AudioApi).
 */
public class AudioItemService {
}
