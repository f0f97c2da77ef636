/*
 * ApiResponse whose payload type is MagazineSubscriptionList from the magazine package.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.magazine.MagazineSubscriptionList;

public class LinkedAccountListResponse extends ApiResponse<MagazineSubscriptionList> {
}
