package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import com.google.gson.JsonObject;

/**
 * Catalog prices (a JSON object of prices by product).
 */
public class PriceCore extends ApiResponse<JsonObject> {
}
