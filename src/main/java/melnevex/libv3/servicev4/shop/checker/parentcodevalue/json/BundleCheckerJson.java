package melnevex.libv3.servicev4.shop.checker.parentcodevalue.json;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the bundle check of an issue: data.value is the code of the bundle that contains it,
 * empty when it is in none.
 */
public class BundleCheckerJson extends ApiResponse<BundleCheckerJson.BundleCheckerDataEntity> {

    public static class BundleCheckerDataEntity {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
