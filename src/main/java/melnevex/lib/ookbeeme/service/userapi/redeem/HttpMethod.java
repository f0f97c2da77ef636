package melnevex.lib.ookbeeme.service.userapi.redeem;

/**
 * How a library or subscription change is sent: PUT adds, DELETE removes.
 */
public enum HttpMethod {
    PUT,
    DELETE
}
