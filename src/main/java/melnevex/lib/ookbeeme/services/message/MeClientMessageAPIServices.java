package melnevex.lib.ookbeeme.services.message;

/**
 * The message service as the user session holds it; the calls go through MessageAPI.
 */
public class MeClientMessageAPIServices {
}
