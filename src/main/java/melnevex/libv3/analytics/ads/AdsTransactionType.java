/*
 * Transaction kinds, each with a code set on the library log request and a label sent as the
 * display transaction-type event.
 */
package melnevex.libv3.analytics.ads;

public enum AdsTransactionType {
    NORMAL(0,"normal"),
    EXTEND(1,"extend"),
    REQUEST_EXTEND(2,"request-extend");

    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    AdsTransactionType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
