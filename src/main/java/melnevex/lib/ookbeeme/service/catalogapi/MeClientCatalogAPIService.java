/*
 * Holds path fragments, action templates and sort-order strings for the catalog API as constants.
 * It builds the base URL and the "/app/..." path prefixes from ServiceUrls and MelnevexConfig.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Service for MagazineCatalog Api
 */
public class MeClientCatalogAPIService
{
    public static final int NOT_USE_PERMISSIONLEVEL = 88;
    /**
     * Some fragments start with a slash and others end with one, so callers must join them by
     * hand; for example, PATH_CATALOG + PATH_MAGAZINE gives "catalog/magazine/".
     */
    private static final String SAMPLE_URL_BOOK = "/catalog/book/1";
    private static final String PATH_CATALOG = "catalog/";
    private static final String PATH_APP_GLOBAL = "app/global/";
    private static final String PATH_DISNEY = "disney/";
    private static final String PATH_CATALOGPACKAGE = "catalogpackage/";
    private static final String PATH_MAGAZINE = "magazine/";
    private static final String PATH_MAGAZINE_ISSUE = "magazineissue/";
    private static final String PATH_ASSET_IMAGE = "/asset/image/";
    private static final String PATH_AUDIO = "audio/";
    private static final String PATH_AUDIOS = "audios/";
    private static final String PATH_MAGAZINES = "magazines/";
    private static final String PATH_BOOK = "book/";
    private static final String PATH_BOOKS = "books/";
    private static final String PATH_PRODUCT = "/product/";
    private static final String PATH_DYNAMIC_STORE = "/playstore/products/withdisney";

    private static final String ACTION_SEARCH_BOOK_BY_KEYWORD = "/books/search/keyword/";
    private static final String ACTION_SEARCH_BOOK_BY_Author = "/books/search/author/";


    private final static String ACTION_META_MAGAZINE = "/magazines/meta";
    private final static String ACTION_META_AUDIO = "/audios/meta";
    private final static String ACTION_PREVIEW = "/previewurls";
    private final static String ACTION_META_BOOK = "/books/meta";
    private final static String ACTION_PAYMENT_CHANNEL = "/paymentchannels";
    private final static String ACTION_PDF_SAMPLE_CONTENTASSET = "/contentAssets";
    private final static String ACTION_META_DISNEYBOOK = "/books/disney/meta";
    /**
     * A String.format template: formatting it with "abc" gives "abc/download/pdf/sample".
     */
    private final static String ACITON_PDF_SAMPLE = "%s/download/pdf/sample";
    private final static String ACTION_ISSUES = "/issues";
    /**
     * The %d slot needs an integer argument: formatting with 42 gives
     * "/user/42/uihelper/purchasablePlans", while passing a String throws
     * IllegalFormatConversionException.
     */
    private final static String ACTION_UIHELP_PURCHASEABLEPLAN = "/user/%d/uihelper/purchasablePlans";


    public static final String ACTION_IMAGE_INVITE = "fgflogo";
    public static final String ACTION_IMAGE_TICKET_INVITE = "fgflogo-2";
    public static final String ACTION_IMAGE_FREETRIAL = "messagebanner";





    public static final String ORDER_BY_ASC = "";
    /**
     * The leading space lets it be appended straight to a sort field: ORDER_BY_TITLE +
     * ORDER_BY_DESC gives "title desc".
     */
    public static final String ORDER_BY_DESC = " desc";
    public static final String ORDER_BY_PERMISSION = "permission";
    public static final String ORDER_BY_TITLE = "title";
    public static final String ORDER_BY_RANK= "rank";
    public static final String ORDER_BY_AVALIABLE= "availableDate";



    /**
     * Reads the catalog base URL from ServiceUrls on each call instead of keeping it in a field.
     */
    private String getUrlapiPath()
    {
        return ServiceUrls.getMeCatalogUrl();
    }

    public String getPathAppCode()
    {
        // The app code is read from MelnevexConfig on every call, so later config changes show up in
        // the next result.
        return "/app/" + MelnevexConfig.getInstance().getAppCode();
    }
    /**
     * Same pattern as getPathAppCode but with the Me app code from the same config instance; a
     * code "x" gives "/app/x".
     */
    public String getMePathAppCode()
    {
        return "/app/" + MelnevexConfig.getInstance().getMeAppCode();
    }



}
