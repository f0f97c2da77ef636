/*
 * Ad networks, each with a code set on the library log request and a label sent as the display
 * network event.
 */
package melnevex.libv3.analytics.ads;

public enum AdsNetwork {
    MELNEVEX(0, "melnevex"),
    APPO(1, "appo");

    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    AdsNetwork(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
