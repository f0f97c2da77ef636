/*
 * Ad formats; the library bases set the code on the log request to mark it as interstitial or
 * video.
 */
package melnevex.libv3.analytics.ads;

public enum AdsType {
    INTERSTITIAL(0,"interstitial"),
    VIDEO_REWARD(1,"video");

    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    AdsType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
