/*
 * Authorized request for a CatalogDisneyCore with ETag caching stored under the shared
 * catalog_list_etag key. One constructor keeps an endpoint and a numeric id. The other reads the
 * cached catalog JSON under a key built from the endpoint and the session, then forces an ETag
 * reset.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class CatalogDisneyJsonRequest extends AuthorizedApiRequest<CatalogDisneyCore> {

    private String keyCache = "";
    private int _id;
    private String _itemUrl;

    public CatalogDisneyJsonRequest(String endPoint, int id) {
        super(CatalogDisneyCore.class, endPoint, null);
        _id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    public CatalogDisneyJsonRequest(String endPoint, boolean forceResetEtag) {
        super(CatalogDisneyCore.class, endPoint, null);
        mResetEtag = forceResetEtag;
        _itemUrl = endPoint;
        Gson gson = new Gson();
        String jsonCache = getStringFromSharedPreference(getKeyCache(), null);
        // A malformed cache only raises an exception that is caught here, so construction carries
        // on.
        try {
            CatalogCore cache = gson.fromJson(jsonCache, CatalogCore.class);
        } catch(Exception e){
        }

        // Set true after the cache read whatever it held, which overrides forceResetEtag.
        mResetEtag = true;

        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * The key is the endpoint, or getUrl() followed by the id, then the session token when logged
     * in or -1 when logged out; for example, endpoint disney/list while logged out gives
     * disney/list-1.
     */
    private String getKeyCache(){
        if(ObClientMeService.getInstance().getSession().isLoggedIn()) {
            // Runs before the token is read for the logged-in key.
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
