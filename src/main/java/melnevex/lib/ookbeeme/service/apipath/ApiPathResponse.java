package melnevex.lib.ookbeeme.service.apipath;

import melnevex.lib.ookbeeme.service.ApiResponse;
import com.google.gson.JsonObject;

/**
 * The service paths the app is given (a JSON object of named paths).
 */
public class ApiPathResponse extends ApiResponse<JsonObject> {
}
