/*
 * Authorized request that decodes into DeviceListResponse, passing platformName and the session up
 * to AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class ProductListRequest extends AuthorizedApiRequest<DeviceListResponse> {

    public ProductListRequest(String platformName, AuthSession session) {
        super(DeviceListResponse.class,platformName,session);
    }
}
