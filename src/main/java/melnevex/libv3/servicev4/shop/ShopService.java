/*
 * Holds the shop's search type names, a hideMature query fragment and an app code. The app code is
 * read from StorageManager.folderName when an instance is created. Private accessors return the
 * shop and article base URLs from ServiceUrls.
 */
package melnevex.libv3.servicev4.shop;

import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.ServiceUrls;

public class ShopService {
    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";
    private String TYPE_SEARCH_DISNEY = "disney";
    private String TYPE_SEARCH_SKILLLANE = "skilllane";
    private String TYPE_SEARCH_ALL = "all";
    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    private String appcode = StorageManager.folderName;

    private String getUrlapiPath() {
        return ServiceUrls.getShopV4Url();
    }

    private String getUrlArticleApiPath() {
        return ServiceUrls.getArticleUrl();
    }
}
