package melnevex.lib;

/**
 * Readable names for the resources the library code uses, one nested class per kind of resource.
 * Each constant is the R id of the resource it stands for (like melnevex.libv3.AppResources).
 */
public final class LibResources {

    private LibResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        /** The dialog shown when an audiobook cannot be played. */
        public static final int play_error_title = R.string.error_dialog_title;
        public static final int play_error_message = R.string.audio_message;
        public static final int play_error_button = R.string.error_dialog_button;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        /** The title view of a tab strip's tab. */
        public static final int tab_title = R.id.tab_title;
    }
}
