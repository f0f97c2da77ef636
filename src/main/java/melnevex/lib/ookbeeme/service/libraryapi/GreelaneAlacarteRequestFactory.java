/*
 * Session-aware factory that holds two URL templates for lane downloads and a base URL set from
 * outside through setUrl.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.ookbeeme.service.userapi.SessionHolder;
import melnevex.lib.urls.ServiceUrls;

public class GreelaneAlacarteRequestFactory extends SessionHolder {
  /**
   * The index template has four %s slots. The private template adds a fifth slot for the contentId
   * query value.
   */
  private String
    ACTION_INDEX_JSON_ALACARTE = "user/%s/app/%s/%s/%s/download/lane/index",
    ACTION_CONTENT_PRIVATE_ALACARTE = "user/%s/app/%s/%s/%s/download/lane/private?contentId=%s",
    url;

  public void setUrl(String url) {
    this.url = url;
  }

  private String getUrlapiPath() {
    return ServiceUrls.getUserLibraryDispatchUrl();
  }
}
