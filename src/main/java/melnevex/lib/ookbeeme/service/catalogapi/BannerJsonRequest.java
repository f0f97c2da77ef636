/*
 * Unauthenticated request for a BannerCore that uses ETag caching under a caller-chosen etag key.
 * It forces an ETag reset when the cached banner JSON is absent or holds no banners.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class BannerJsonRequest extends ApiRequest<BannerCore> {

    public interface FixNonResponseListener {
        void onSuccessBannerCore(BannerCore data);
    }

    private FixNonResponseListener mListener;

    private String mKeyCache;
    private String mEtagName;

    public void setListener(FixNonResponseListener listener){
        mListener = listener;
    }

    public BannerJsonRequest(String url, String cacheName, String etagName, boolean isForceResetEtag) {
        super(BannerCore.class, url);
        mResetEtag = isForceResetEtag;
        mKeyCache = cacheName;
        mEtagName = etagName;
        Gson gson = new Gson();
        // Looks up the cached banner JSON by the caller's cache name, with null as the default;
        // Gson returns null for a null string, which takes the reset branch below.
        String jsonCache = getStringFromSharedPreference(mKeyCache, null);
        BannerCore cache = gson.fromJson(jsonCache, BannerCore.class);
        // A reset is forced on a missing cache, null data or an empty banner list; otherwise the
        // caller's isForceResetEtag is kept.
        if(cache == null || cache.getData() == null || cache.getData().getList().size() == 0){
            mResetEtag = true;
        }

        setEnableEtag(true);
        setKeyMapEtag(mEtagName);
    }
}
