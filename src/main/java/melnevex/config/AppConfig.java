/*
 * Holds compile-time constants for the app: feature switches, app and help-desk identifiers, and
 * base addresses of the book, payment and store web services along with alternate ones. Every
 * field is a static final String or boolean with a constant initializer, so the compiler copies
 * each value into every class that reads it. Changing one therefore means rebuilding those classes
 * too.
 */
package melnevex.config;

public class AppConfig {
    /* Helpshift Information */
    public static final String HELP_HOST = "support.example";
    public static final String HELP_APP_ID = "YOUR_HELPSHIFT_APP_ID";

    public static final boolean ENABLE_LOGGING = true;

    public static final boolean ENABLE_ANALYTICS = true;
    public static final boolean ENABLE_PUSH = true;

    /* App Settings */
    public static final String APP_CODE = "YOUR_APP_CODE";

    public static final String BOOK_SERVICE_URL = "https://books.example/bookservice.asmx/";

    public static final String PAYMENT_SERVICE_URL = "https://pay.example/service.asmx/";

    public static final String STORE_SERVICE_URL = "https://store.example/BookstoreShopService.svc/jsons/";

    public static final String APP_PACKAGE = "example.app";

    /**
     * IS_DEBUG, IS_RELEASE and IS_TEST_MODE are independent flags; nothing here keeps them
     * consistent with each other.
     */
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_RELEASE = true;
    public static final boolean IS_TEST_MODE = false;

	public static final String USER_SERVICE_STG_URL = "http://users-stg.example/bookservice.asmx/";
	public static final String PAYMENT_SERVICE_ALT_URL = "https://pay.example/service.asmx/";
	public static final String STORE_SERVICE_DEV_URL = "http://store-dev.example/BookstoreShopService.svc/json/";

	public static final String APP_NAME = "sampleapp";
    public static final String OPTIONAL_TOKEN_J = "";
    public static final String SECRET_KEY_L = "";
    public static final String SECRET_KEY_M = "";
    public static final String EXTRA_KEY_Q = "";
    public static final String OPTIONAL_KEY_H = "";
    public static final String EXTRA_KEY_T = "";
    public static final String EXTRA_KEY_U = "";
    public static final String EXTRA_KEY_V = "";
    public static final String EXTRA_KEY_W = "";
    public static final String EXTRA_KEY_X = "";

	public static final String COLLECTION_URL = "http://dex30.deqwas.net/common/collectionx.aspx?";

	public static final String EXTRA_KEY_Z = "";
}
