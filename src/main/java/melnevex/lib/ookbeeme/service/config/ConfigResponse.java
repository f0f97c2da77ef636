package melnevex.lib.ookbeeme.service.config;

import com.google.gson.JsonObject;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The user's app configuration as the Me-user service sends it (a JSON object of settings).
 */
public class ConfigResponse extends ApiResponse<JsonObject> {
}
