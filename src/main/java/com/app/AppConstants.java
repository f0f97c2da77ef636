// The app's constants: which content types the shell offers, the browse-tab style, the audio widget link
// (relative to the audio catalog service URL), the session flag FragmentTabs keeps, and the title sort
// orders of two lists.
package com.app;

import java.util.Comparator;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.service.shop.WidgetInfo;

public final class AppConstants {

    private AppConstants() {
    }

    public static boolean isBookEnabled = true;
    public static boolean isAudioEnabled = true;
    public static boolean isNewspaperEnabled = true;
    // FragmentTabs turns magazines on when the account loads and off when it fails
    public static boolean isMagazineEnabled = false;

    // false: the browse tab is the present BrowseFragment
    public static final boolean USE_BROWSE_TABS = false;

    public static final String AUDIO_WIDGET_ID = "widget/audio";

    public static boolean sessionValid = false;

    public static String getSpaceString() {
        return " ";
    }

    public static final class SortComparators {

        private SortComparators() {
        }

        public static final Comparator<AudioBookInfo> audioTitleComparator = new Comparator<AudioBookInfo>() {
            @Override
            public int compare(AudioBookInfo a, AudioBookInfo b) {
                return compareTitles(a.getTitle(), b.getTitle());
            }
        };

        public static final Comparator<WidgetInfo> widgetTitleComparator = new Comparator<WidgetInfo>() {
            @Override
            public int compare(WidgetInfo a, WidgetInfo b) {
                return compareTitles(a.getTitle(), b.getTitle());
            }
        };

        private static int compareTitles(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            if (b == null) {
                return 1;
            }
            return a.compareToIgnoreCase(b);
        }
    }
}
