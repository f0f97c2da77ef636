/*
 * Response wrapper that maps the GetPromotionInfoResult JSON array into GetPromotionInfo objects;
 * the list starts empty, so getResult returns an empty list rather than null when the array is
 * absent.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseRequestResult;

import com.google.gson.annotations.SerializedName;

public class GetPromotionRequestResult extends BaseRequestResult<List<GetPromotionInfo>> {

    @SerializedName(value = "GetPromotionInfoResult")
    private List<GetPromotionInfo> _result = new ArrayList<GetPromotionInfo>();

    @Override
    public List<GetPromotionInfo> getResult() {
        return _result;
    }

}
