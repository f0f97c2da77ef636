package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The issues of a magazine.
 */
class ListMagazineIssueCore : ApiResponse<ListMagazineIssue>()
