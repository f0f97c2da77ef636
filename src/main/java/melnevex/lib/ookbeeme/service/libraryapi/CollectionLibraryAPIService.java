/*
 * Holds path fragments for collection and sync actions, and a private helper that returns the
 * collection URL from ServiceUrls.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.urls.ServiceUrls;

public class CollectionLibraryAPIService{
  private final String
    PATH_APP = "app/",
    PATH_USER = "/user/",
    ACTION_COLLECTION = "/collection",
    ACTION_SYNC = "/sync";

  private String getUrlapiPath() {
    return ServiceUrls.getCollectionUrl();
  }
}
