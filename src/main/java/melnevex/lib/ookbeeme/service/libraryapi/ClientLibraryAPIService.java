/*
 * Builds a GreelaneAlacarteRequestFactory and points it at the user library dispatch URL from
 * ServiceUrls. It also holds path fragments for library, shelf, flag and sample-download actions.
 * Some fragments begin with a slash and some end with one, so the way they are joined decides
 * whether a double or a missing slash appears.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.urls.ServiceUrls;

public class ClientLibraryAPIService {
  /**
   * Format pattern with a single %s slot, filled in front of the sample-download suffix.
   */
  private static final String ACITON_PDF_SAMPLE = "%s/download/pdf/sample";
  private static final String ACTION_APP = "app/";
  private static final String ACTION_CHECK_USER_TEST = "/flags";
  private static final String ACTION_GET_ALL_INCLUDE_AUDIO_LIBRARY = "/library/include/audio/all";
  private static final String ACTION_GET_ALL_LIBRARY = "/library/all";
  private static final String ACTION_GET_BOOK_LIBRARY = "/library/book";
  private static final String ACTION_GET_DELETE_ITEM = "/library/remove";
  private static final String ACTION_GET_MAGAZINE_LIBRARY = "/library/magazine";
  private static final String ACTION_LIBRARY = "/library";
  private static final String ACTION_PDF_SAMPLE_CONTENTASSET = "/contentAssets";
  private static final String ACTION_SHELF = "/shelf";
  private static final String PATH_BOOK = "book/";
  private static final String PATH_USR = "user/";
  private GreelaneAlacarteRequestFactory greelaneFactory;

  /**
   * The factory is created and given its URL here, so every instance starts with a factory that
   * already has its base URL.
   */
  public ClientLibraryAPIService() {
    greelaneFactory = new GreelaneAlacarteRequestFactory();
    greelaneFactory.setUrl(getUrlapiPath());
  }

  private String getUrlapiPath() {
    return ServiceUrls.getUserLibraryDispatchUrl();
  }
}
