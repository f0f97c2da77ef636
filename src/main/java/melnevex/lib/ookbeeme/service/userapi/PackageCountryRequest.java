/*
 * Authorized request whose reply is PackageCountryResponse; both arguments go straight to
 * AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class PackageCountryRequest extends AuthorizedApiRequest<PackageCountryResponse> {
    public PackageCountryRequest(String userId, AuthSession session) {
        super(PackageCountryResponse.class, userId, session);
    }
}
