/*
 * Holds download lane URL templates for books and magazine issues, plus an app path string that
 * ApiPaths sets to the user API base URL.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.urls.ServiceUrls;

public class DownloadUrlBuilder extends SessionHolder {
    private String appPath;
    /**
     * Has two %s slots: String.format with "a1" and "b2" gives
     * "app/a1/book/b2/download/lane/index". The private variants take a third value for contentId.
     */
    private String bookLanePath = "app/%s/book/%s/download/lane/index";
    private String bookPrivatePath = "app/%s/book/%s/download/lane/private?contentId=%s";

    private String magazineLanePath = "app/%s/magazineissue/%s/download/lane/index";
    private String magazinePrivatePath = "app/%s/magazineissue/%s/download/lane/private?contentId=%s";


    public void setAppPath(String packageCode) {
        this.appPath = packageCode;
    }

    private String getBuildId() {
        return ServiceUrls.getUserApiUrl();
    }


}
