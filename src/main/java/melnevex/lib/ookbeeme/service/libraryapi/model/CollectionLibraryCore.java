package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.urls.response.ApiResponse;

/**
 * ApiResponse envelope whose payload is a CollectionLibraryListInfos.
 */
public class CollectionLibraryCore extends ApiResponse<CollectionLibraryListInfos> {
}
