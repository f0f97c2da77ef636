package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * A magazine issue reached from a link.
 */
class SchemeMagazineIssueInfoCore : ApiResponse<SchemeMagazineIssueInfo>()
