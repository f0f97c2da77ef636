package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * One magazine issue of the catalog.
 */
public class MagazineIssueCore extends ApiResponse<MagazineIssueInfo> {
}
