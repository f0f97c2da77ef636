/*
 * Fixes ApiResponse's type parameter to SubscribedMagazine, giving MagazineIssueRequest its reply
 * class.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SubscribedMagazineList extends ApiResponse<SubscribedMagazine> {
}
