/*
 * Response wrapper that maps the GetBookInfosResult JSON array into BookInfo objects; the list
 * starts empty, so getResult returns an empty list rather than null when the array is absent.
 */
package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseRequestResult;

import com.google.gson.annotations.SerializedName;

public class BookRequestResult extends BaseRequestResult<List<BookInfo>> {

    @SerializedName(value = "GetBookInfosResult")
    private List<BookInfo> _result = new ArrayList<BookInfo>();

    @Override
    public List<BookInfo> getResult() {
        return _result;
    }

}
