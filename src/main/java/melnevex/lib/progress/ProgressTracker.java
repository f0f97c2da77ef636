/*
 * Turns a current and a maximum value into a fraction and a one-decimal percent string. Each
 * setter recomputes both, so current and max may be set in either order.
 */
package melnevex.lib.progress;

import java.text.DecimalFormat;

import logging.Logger;

public class ProgressTracker {

    private static final DecimalFormat percentFormat = new DecimalFormat("#.0%");
    private double fraction = 0;
    private double max;
    private double current;
    private String percentText = "0%";

    public String getPercentText() {
        return percentText;
    }

    public double getPercent() {
        return fraction * 100;
    }

    private void updateFraction() {
        // Capped at 0.99 so the progress never reads as complete here
        double v = current > max ? 0.99 : max == 0 ? 0 : current / max;
        double fraction = v >= 1 ? 0.99 : v;
        Logger.debug("Dev.progress", "c= " + current + " max = " + max + " " + fraction);
        percentText = percentFormat.format(fraction);
        this.fraction = fraction;
    }

    public void setCurrent(double current) {
        this.current = current;
        updateFraction();
    }

    public void setMax(double max) {
        this.max = max;
        updateFraction();
    }
}
