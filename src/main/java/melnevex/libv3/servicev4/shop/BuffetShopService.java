/*
 * Builds search requests for the shop. Each public method assembles a URL from a fixed service
 * host, the app code from MelnevexConfig and query parameters, then wraps it with the token and
 * language in a request object. applyScheme switches the host to https when ServiceUrls.useHttps
 * is set, and encodeQueryValue percent-encodes the keyword. No field is assigned after
 * construction, so the methods can be called in any order.
 */
package melnevex.libv3.servicev4.shop;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.servicev4.shop.search.SearchBuffetRequest;
import melnevex.libv3.servicev4.shop.search.SearchBuffetSkillLaneRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BuffetShopService {
    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";
    private String TYPE_SEARCH_DISNEY = "disney";
    private String TYPE_SEARCH_SKILLLANE = "skilllane";
    private String TYPE_SEARCH_ALL = "all";
    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    private String getUrlapiPath() {
        return ServiceUrls.getShopV4Url();
    }

    private String applyScheme(String url) {
        if (ServiceUrls.useHttps && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /**
     * Form-encodes the value as UTF-8, so a space becomes + and & becomes %26, which keeps a
     * keyword from splitting the query string. A null value is returned as null, and the callers'
     * concatenation then appends the text null. If encoding throws, the raw value is used instead.
     */
    private String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // get search result by type
    public BaseApiRequest<SearchBuffetResult> requestGetSearchShopInfoByType(ContentType type,
                                                                             boolean hideMature,
                                                                             String keyword,
                                                                             int page,
                                                                             int progressPerpages,
                                                                             String token,
                                                                             String acceptLanguage) {
        String url;
        // Audio and Disney searches use their own paths and magazines use the catalog's repository
        // URL. Every other type, including a null type, falls to the book search.
        if (type == ContentType.AUDIO) {
            // Example: with app code X, page 0, 20 per page, hideMature false and keyword "a b",
            // the result is
            // .../app/X/audios/search/keyword?start=0&length=20&hideMature=false&query=a+b.
            url = applyScheme("http://search-service.example").concat("/app/") + MelnevexConfig.getInstance().getAppCode() + "/audios/search/keyword";
            // The page argument is sent unchanged as start; it is not multiplied by the page size
            // here.
            url += "?start=" + String.valueOf(page);
            url += "&length=" + String.valueOf(progressPerpages);
            url += "&hideMature=" + String.valueOf(hideMature);
            // query is appended last, so the encoded keyword always closes the URL.
            url += "&query=";
            url += encodeQueryValue(keyword);
            return new SearchBuffetRequest(url, token, acceptLanguage);
        } else if (type == ContentType.DISNEYBOOK) {
            // Builds the same query as the audio branch, differing only in the disney path
            // segment.
            url = applyScheme("http://search-service.example").concat("/app/") + MelnevexConfig.getInstance().getAppCode() + "/disney/search/keyword";
            url += "?start=" + String.valueOf(page);
            url += "&length=" + String.valueOf(progressPerpages);
            url += "&hideMature=" + String.valueOf(hideMature);
            url += "&query=";
            url += encodeQueryValue(keyword);
            return new SearchBuffetRequest(url, token, acceptLanguage);
        } else if (type == ContentType.MAGAZINE) {
            // Magazine search uses the catalog's configured URL as it stands: keyword, paging and
            // hideMature are not added, and applyScheme is not applied.
            url = CatalogManager.getInstance().getCatalogConfig().getMagazineItemRepositoryUrll();
            return new SearchBuffetRequest(url, token, acceptLanguage);
        } else {
            // The default branch builds the book search with the same parameter order as the audio
            // and Disney branches.
            url = applyScheme("http://search-service.example").concat("/app/") + MelnevexConfig.getInstance().getAppCode() + "/books/search/keyword";
            url += "?start=" + String.valueOf(page);
            url += "&length=" + String.valueOf(progressPerpages);
            url += "&hideMature=" + String.valueOf(hideMature);
            url += "&query=";
            url += encodeQueryValue(keyword);
            return new SearchBuffetRequest(url, token, acceptLanguage);
        }
    }


    public BaseApiRequest<SearchBuffetSkillLaneResult> requestGetSearchShopInfoBySkillLaneType(boolean hideMature,
                                                                                               String keyword,
                                                                                               int page,
                                                                                               int progressPerpages,
                                                                                               String token,
                                                                                               String acceptLanguage) {
        String url;
        // This base ends with a slash, so the appended path starts with app/ rather than /app/ as
        // in the search-service URLs.
        String baseUrl = "http://learning-service.example/";
        if (ServiceUrls.useHttps) {
            baseUrl = applyScheme(baseUrl);
        }
        url = baseUrl.concat("app/") + MelnevexConfig.getInstance().getAppCode() + "/widgets/search";
        // Keyword comes first here and length comes before start. Example: keyword "c#", page 2,
        // 10 per page gives ?keyword=c%23&length=10&start=2.
        url += "?keyword=" + encodeQueryValue(keyword);
        url += "&length=" + String.valueOf(progressPerpages);
        url += "&start=" + String.valueOf(page);
        return new SearchBuffetSkillLaneRequest(url, token, acceptLanguage);
    }

}
