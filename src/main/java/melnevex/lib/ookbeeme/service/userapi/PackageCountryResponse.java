/*
 * ApiResponse whose data is a PackageCountryList; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PackageCountryResponse extends ApiResponse<PackageCountryList> {

}
