/*
 * Audio search request typed for MetaAudioCore. Its constructor stores the paging start and
 * length, the query, the country and the hide flag as passed, with no range checks.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore;

public class ListSeachAudioInfoJsonRequest  extends ApiRequest<MetaAudioCore> {

    private int mStart;
    private int mLength;
    private String mQueury;
    private String mCountry;
    private boolean mHideMuture;

    public ListSeachAudioInfoJsonRequest(String searchUrl, int start, int length, String queury, String country, boolean isHideMuture) {
        mStart = start;
        mLength = length;
        mQueury = queury;
        mCountry = country;
        mHideMuture = isHideMuture;
    }
}
