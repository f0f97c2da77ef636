package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import com.google.gson.JsonObject;

/**
 * The catalog's dynamic images (a JSON object of image addresses).
 */
public class DynamicImageCore extends ApiResponse<JsonObject> {
}
