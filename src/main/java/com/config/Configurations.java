// The app's widget-link configuration: the audio package widget link that ObAudioAPI.startGetAudioWidgetPackage
// loads (relative to the audio catalog service URL), the widget names it looks for, and the link URLs it
// caches per name.
package com.config;

public final class Configurations {

    private Configurations() {
    }

    public static final String KEY_AUDIO_BOOK_PACKGAGE = "widget/audiobookpackage";

    public static final String featureBookWidgetType = "featurebook";
    public static final String categoryWidgetType = "category";
    public static final String brandAppWidgetType = "brandapp";
    public static final String newArrivalWidgetType = "newarrival";
    public static final String topChartWidgetType = "topchart";
    public static final String newReleaseWidgetType = "newrelease";

    public static String cachedUserId;
    public static String cachedSessionId;
    public static String cachedDeviceId;
    public static String cachedLanguage;
    public static String cachedRegion;
    public static String cachedCountry;
}
