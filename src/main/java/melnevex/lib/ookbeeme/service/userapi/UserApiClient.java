package melnevex.lib.ookbeeme.service.userapi;

/**
 * The Me-user service client as the user session holds it (the calls go through MeClientUserAPI).
 */
public class UserApiClient {
}
