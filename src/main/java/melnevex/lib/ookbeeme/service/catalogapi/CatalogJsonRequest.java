/*
 * Authorized request for the catalog list as a CatalogCore, with ETag caching under the shared
 * catalog_list_etag key. The id constructor only stores the id and turns ETag on. The URL
 * constructor first looks for a cached catalog under a session-dependent key and forces an ETag
 * reset when none can be parsed.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class CatalogJsonRequest extends AuthorizedApiRequest<CatalogCore> {

    private String keyCache = "";
    private int _id;
    private String _itemUrl;

    public CatalogJsonRequest(String catalogListRepositoryUrl, int id) {
        super(CatalogCore.class, catalogListRepositoryUrl, null);
        _id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * Parse errors from the cached CatalogCore are swallowed. mResetEtag is then set true
     * when no cached CatalogCore could be read; otherwise forceResetEtag is kept.
     */
    public CatalogJsonRequest(String catalogListRepositoryUrl, boolean forceResetEtag) {
        super(CatalogCore.class, catalogListRepositoryUrl, null);
        mResetEtag = forceResetEtag;
        _itemUrl = catalogListRepositoryUrl;
        Gson gson = new Gson();
        // getKeyCache must run after _itemUrl is assigned, or the key would fall back to the
        // URL-plus-id form.
        String jsonCache = getStringFromSharedPreference(getKeyCache(), null);
        CatalogCore cache = null;
        try {
            cache = gson.fromJson(jsonCache, CatalogCore.class);
        } catch(Exception e){
        }

        if (cache == null) {
            mResetEtag = true;
        }

        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * Stores and returns _itemUrl, or getUrl() followed by _id, then the user's token when logged
     * in or -1 otherwise; for example, id 3 while logged out gives the URL followed by 3-1.
     */
    private String getKeyCache(){
        if(ObClientMeService.getInstance().getSession().isLoggedIn()) {
            // Called before the token is read for the logged-in key.
            refreshAuthore();
            if(_itemUrl != null){
                keyCache = _itemUrl + ObClientMeService.getInstance().getSession().getUser().getProfile().getToken();
            }else{
                keyCache = getUrl() + _id + ObClientMeService.getInstance().getSession().getUser().getProfile().getToken();
            }
        } else {
            if(_itemUrl != null){
                keyCache = _itemUrl + "-1";
            }else{
                keyCache = getUrl() + _id + "-1";
            }
        }
        return keyCache;
    }
}
