package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.urls.response.ApiResponse;

/**
 * ApiResponse envelope whose payload is a ListGetMagazineLibrary.
 */
public class GetMagazineLibraryCore extends ApiResponse<ListGetMagazineLibrary> {
}
