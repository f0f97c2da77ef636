/*
 * Plain mutable holder for freemium settings: time values kept as strings, two flags, a page-swipe
 * count, and three nested objects for display while reading, on open and on close. Every field has
 * a getter, and every field except displayVipFreeTime also has a setter, so that one value cannot
 * be changed through a method of this class.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config;

public class FreemiumConfig {

    /**
     * Time values in this class stay as strings; nothing here parses them or checks their format.
     */
    private String timeRemain;

    private boolean isDisplayTimeExtend;

    private String displayTimeExtend;

    private String nextTimeLocal;

    private String occursEveryTime;

    /**
     * Held as an int, so it reads 0 until a setter runs.
     */
    private int occursEveryPageSwipe;

    /**
     * The two flags start false and the three nested display objects start null, so
     * getDisplayOnReading, getDisplayOnOpen and getDisplayOnClose return null on a fresh object
     * until their setters run.
     */
    private boolean isStartedRead;

    private FreemiumConfigDisplayOnReading displayOnReading;

    private FreemiumConfigDisplayOnOpen displayOnOpen;

    private FreemiumConfigDisplayOnClose displayOnClose;

    private String displayVipFreeTime;

    public FreemiumConfigDisplayOnReading getDisplayOnReading() {
        return displayOnReading;
    }

    public void setDisplayOnReading(FreemiumConfigDisplayOnReading displayOnReading) {
        this.displayOnReading = displayOnReading;
    }

    public String getDisplayVipFreeTime() {
        return displayVipFreeTime;
    }

    public String getTimeRemain() {
        return timeRemain;
    }

    public void setTimeRemain(String timeRemain) {
        this.timeRemain = timeRemain;
    }

    public FreemiumConfigDisplayOnOpen getDisplayOnOpen() {
        return displayOnOpen;
    }

    public void setDisplayOnOpen(FreemiumConfigDisplayOnOpen displayOnOpen) {
        this.displayOnOpen = displayOnOpen;
    }

    public String getOccursEveryTime() {
        return occursEveryTime;
    }

    public void setOccursEveryTime(String occursEveryTime) {
        this.occursEveryTime = occursEveryTime;
    }

    public void setOccursEveryPageSwipe(int occursEveryPageSwipe) {
        this.occursEveryPageSwipe = occursEveryPageSwipe;
    }

    public int getOccursEveryPageSwipe() {
        return occursEveryPageSwipe;
    }

    public String getNextTimeLocal() {
        return nextTimeLocal;
    }

    public void setNextTimeLocal(String nextTimeLocal) {
        this.nextTimeLocal = nextTimeLocal;
    }

    public boolean getIsDisplayTimeExtend() {
        return isDisplayTimeExtend;
    }

    public void setIsDisplayTimeExtend(boolean isDisplayTimeExtend) {
        this.isDisplayTimeExtend = isDisplayTimeExtend;
    }

    public boolean getIsStartedRead() {
        return isStartedRead;
    }

    /**
     * The parameter is named startedRead but it writes the isStartedRead field.
     */
    public void setIsStartedRead(boolean startedRead) {
        isStartedRead = startedRead;
    }

    public FreemiumConfigDisplayOnClose getDisplayOnClose() {
        return displayOnClose;
    }

    public void setDisplayOnClose(FreemiumConfigDisplayOnClose displayOnClose) {
        this.displayOnClose = displayOnClose;
    }

    public String getDisplayTimeExtend() {
        return displayTimeExtend;
    }

    public void setDisplayTimeExtend(String displayTimeExtend) {
        this.displayTimeExtend = displayTimeExtend;
    }
}
