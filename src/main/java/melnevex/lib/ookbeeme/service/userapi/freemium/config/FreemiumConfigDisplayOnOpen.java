/*
 * Mutable pair of an ads type string and a display flag for the open case; until set, the type is
 * null and the flag false.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config;

public class FreemiumConfigDisplayOnOpen {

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
