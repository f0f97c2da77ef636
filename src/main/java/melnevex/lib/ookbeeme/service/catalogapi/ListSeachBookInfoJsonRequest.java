package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;

/**
 * Book search request parsed as MetaBookCore.
 */
public class ListSeachBookInfoJsonRequest extends ApiRequest<MetaBookCore> {

    private int mStart;
    private int mLength;
    private String mQueury;
    private String mCountry;
    private boolean mHideMuture;

    /**
     * Keeps the search url, the paging values, query, country and the hide flag exactly as given, with no range
     * checks.
     */
    public ListSeachBookInfoJsonRequest(String searchUrl, int start, int length, String queury, String country, boolean isHideMuture) {
        super(MetaBookCore.class, searchUrl);
        mStart = start;
        mLength = length;
        mQueury = queury;
        mCountry = country;
        mHideMuture = isHideMuture;
    }
}
