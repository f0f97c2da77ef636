/*
 * Gives int aliases for resource ids, grouped by kind into nested holders for drawables, view ids,
 * layouts, strings, a style and a raw file. R is used without an import, so it resolves to the R
 * class of package melnevex.lib. Callers read the fields directly; there are no methods and no
 * state changes after class initialization.
 */
package melnevex.lib;

/**
 * Readable names for the app's resources, one nested class per name the code uses for a kind of resource.
 * Each constant is the R id of the resource it stands for (final, from R, so it is a compile-time constant).
 * Nested classes that name the same kind (StringIds, Strings, string ...) point at the same R entries.
 */
public final class AppResources {

    /**
     * Private, like each nested holder's constructor, so the holders are never instantiated and
     * only their static fields are used.
     */
    private AppResources() {
    }

    public static final class Drawables {

        private Drawables() {
        }

        /**
         * A drawable id, the kind Resources.getDrawable takes.
         */
        public static final int LOADING_PLACEHOLDER = R.drawable.LOADING_PLACEHOLDER;
    }

    public static final class IdRes {

        private IdRes() {
        }

        /**
         * R.id values, the ids findViewById looks up in an inflated layout.
         */
        public static final int cancel_button = R.id.cancel_button;
        public static final int clear_icon = R.id.clear_icon;
        public static final int edit_icon = R.id.edit_icon;
        public static final int edit_url = R.id.edit_url;
        public static final int info_text = R.id.info_text;
        public static final int layout_header = R.id.layout_header;
        public static final int left_image = R.id.left_image;
        public static final int menu_icon = R.id.menu_icon;
        public static final int name_edit = R.id.name_edit;
        public static final int page_text = R.id.page_text;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_image = R.id.right_image;
        public static final int save_button = R.id.save_button;
        public static final int spinner_environment = R.id.spinner_environment;
        public static final int switch_https = R.id.switch_https;
        public static final int switch_item_https = R.id.switch_item_https;
        public static final int switch_production = R.id.switch_production;
        public static final int text_save = R.id.text_save;
        public static final int text_title = R.id.text_title;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        /**
         * R.layout values, the ids a LayoutInflater inflates.
         */
        public static final int bookmark_item_new = R.layout.bookmark_item_new;
        public static final int dialog_debug_url = R.layout.dialog_debug_url;
        public static final int item_debug_url = R.layout.item_debug_url;
        public static final int layout_debug_url_header = R.layout.layout_debug_url_header;
    }

    public static final class StringIds {

        private StringIds() {
        }

        /**
         * String ids are split between StringIds and string; both hold R.string values and are
         * read the same way through getString.
         */
        public static final int ok = R.string.ok;
        public static final int permission_rationale = R.string.permission_rationale;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        /**
         * A style resource id, the kind a dialog theme takes.
         */
        public static final int DebugUrlDialog = R.style.DebugUrlDialog;
    }

    public static final class raw {

        private raw() {
        }

        /**
         * A raw resource id, which openRawResource opens as an unprocessed byte stream.
         */
        public static final int terms_of_service = R.raw.terms_of_service;
    }

    public static final class string {

        private string() {
        }

        /**
         * The share_ ids are the pieces of share text kept under string, apart from StringIds.
         */
        public static final int share_default_prefix = R.string.share_default_prefix;
        public static final int share_text_ending = R.string.share_text_ending;
        public static final int share_text_suffix = R.string.share_text_suffix;
        public static final int share_type_one_prefix = R.string.share_type_one_prefix;
        public static final int share_type_three_prefix = R.string.share_type_three_prefix;
        public static final int storage_permission_rationale = R.string.storage_permission_rationale;
    }
}
