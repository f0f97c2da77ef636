package melnevex.lib.debug.url.model;

/**
 * One service's entry of the service-URL setting: which environment the service is pointed at
 * (0 production, 1 staging, 2 the custom URL), over https or http. DebugUrlFragment edits these
 * and saves the whole map as JSON (Gson); ServiceUrls reads them back through AppPrefs.
 */
public class DebugUrlSetting {

    private String key;
    private String title;
    private int environment;
    private boolean https = true;
    private String customUrl = "";

    public DebugUrlSetting() {
    }

    public DebugUrlSetting(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    /** The service key this entry overrides; a saved entry always has one, so ServiceUrls applies it. */
    public String getUrl() {
        return key;
    }

    /** The environment, as ServiceUrls reads it. */
    public int getType() {
        return environment;
    }

    /** The environment, as the package banner reads it (1 = staging). */
    public int getStatus() {
        return environment;
    }

    public boolean isUseHttps() {
        return https;
    }
}
