/*
 * ApiResponse wrapper whose payload type is ListGetMagazineLibrary, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class GetMagazineLibraryCore extends ApiResponse<ListGetMagazineLibrary> {
}
