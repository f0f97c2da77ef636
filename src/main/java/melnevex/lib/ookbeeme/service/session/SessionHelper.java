package melnevex.lib.ookbeeme.service.session;

/**
 * The session's helper as the user session holds it (saving goes through ObClientMeService).
 */
public class SessionHelper {
}
