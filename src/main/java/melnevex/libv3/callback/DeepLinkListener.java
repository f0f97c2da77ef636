package melnevex.libv3.callback;

/**
 * Opens the part of the app a deep link names (tab, store, page ...); ContentNavigator calls it with the link's content.
 */
public interface DeepLinkListener {

    void onMessage(boolean showCategory, String content);

    void onHome(String content);

    void onLibrary(String content);

    void onPromotion();

    void onTopChart(String content);

    void onBookMagazinePage(String content);

    void onMediaPage(String content);

    void onBrowse(String content);

    void onCategory(String content);

    void onBookStore(String content);

    void onAudioStore(String content);

    void onNewspaperStore(String content);

    void onMagazineStore(String content);

    void onDisneyStore(String content);

    void onBuffetStore(String content);

    void onMangaStore(String content);

    void onStore(String screenName, String screenUrl);

    void onFreeBooks();

    void onShareAction(String shareText, String tag);
}
