/*
 * ApiResponse wrapper whose payload type is CollectionLibraryListInfos, with no members of its
 * own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CollectionLibraryCore extends ApiResponse<CollectionLibraryListInfos> {
}
