/*
 * ApiResponse whose payload type is CredentialsInfo, the account's sign-in methods.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CredentialsResponse extends ApiResponse<CredentialsInfo> {
}
