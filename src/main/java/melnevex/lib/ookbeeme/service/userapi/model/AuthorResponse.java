package melnevex.lib.ookbeeme.service.userapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import com.google.gson.JsonObject;

/**
 * An author of the catalog (a JSON object).
 */
public class AuthorResponse extends ApiResponse<JsonObject> {
}
