/*
 * Ad events, each with a numeric code set on the library log request and a label sent in display
 * analytics events.
 */
package melnevex.libv3.analytics.ads;

public enum  AdsEvent {
    VIEW(0,"ads-view"),
    CLICK(1,"ads-click"),
    FINISHED_REWARD(2,"ads-finished-reward");

    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    AdsEvent(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
