package melnevex.lib.ookbeeme.service.userapi;

/**
 * The Me-user service's paths, as the user session holds them.
 */
public class UserApiPaths {
}
