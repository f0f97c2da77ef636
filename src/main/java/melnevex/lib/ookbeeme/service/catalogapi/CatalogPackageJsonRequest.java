/*
 * Authorized request for a CatalogPackageCore whose ETag use can be switched on or off and whose
 * ETag is kept under catalog_etag, separate from the catalog list's key.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class CatalogPackageJsonRequest extends AuthorizedApiRequest<CatalogPackageCore> {

    private String appCode;

    public CatalogPackageJsonRequest(String catalogPackageUrl, boolean enableEtag, boolean forceResetEtag) {
        super(CatalogPackageCore.class, catalogPackageUrl, null);
        mResetEtag = forceResetEtag;
        setEnableEtag(enableEtag);
        setKeyMapEtag("catalog_etag");
    }
}
