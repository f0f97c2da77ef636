/*
 * Mutable pair of an ads type string and a display flag for the close case; the flag is false and
 * the type null until a setter runs.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config;

public class FreemiumConfigDisplayOnClose {

    private String adsType;

    private boolean isDisplay;

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public boolean getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }
}
