/*
 * Forwards R ids under fixed names and does nothing else. Every field is a public static final
 * copy of one R entry, grouped by the kind of resource its R class holds. No value is resolved
 * here: turning an id into text, a color, a size or a view stays with Resources, Context, the
 * inflaters and findViewById at the call site. Several nested classes cover the same kind, so one
 * R entry can be reachable under two names. Close spellings such as isTablet, is_tablet and
 * IS_TABLET are separate entries.
 */
package melnevex.libv3;

/**
 * Readable names for the app's resources, one nested class per name the code uses for a kind of resource.
 * Each constant is the R id of the resource it stands for (final, from R, so it is a compile-time constant).
 * Nested classes that name the same kind (StringIds, Strings, string ...) point at the same R entries.
 */
public final class AppResources {

    /**
     * The outer class and every nested class below have only a private no-argument constructor, so
     * none can be instantiated from outside. All access goes through the static fields.
     */
    private AppResources() {
    }

    /**
     * Holds R.bool ids. An id is not the flag itself. Read it with Resources.getBoolean(id), which
     * resolves the value for the current configuration. A bool given different values in qualified
     * resource folders can therefore read differently after a rotation or on another screen size.
     * A real resource id is never 0, so treating the id as a flag tells nothing about the setting.
     */
    public static final class BoolIds {

        private BoolIds() {
        }

        public static final int enableSkillLane = R.bool.enableSkillLane;
        /**
         * Reads the same R.bool.follow_enabled as BoolRes.follow_enabled. Both fields hold the
         * same int and always agree, so editing the resource changes what either name reads.
         */
        public static final int follow_enabled = R.bool.follow_enabled;
        /**
         * Reads the same R field as BoolResources.isTablet. BoolRes.is_tablet and
         * BoolResources.IS_TABLET are different entries, each set on its own in the resource
         * files. Checking one spelling says nothing about the other two unless those files keep
         * them equal.
         */
        public static final int isTablet = R.bool.isTablet;
        public static final int message_enabled = R.bool.message_enabled;
        public static final int pending_items_enabled = R.bool.pending_items_enabled;
        public static final int refresh_library_after_purchase = R.bool.refresh_library_after_purchase;
        public static final int reload_tabs_after_redeem = R.bool.reload_tabs_after_redeem;
        public static final int show_issue_info = R.bool.show_issue_info;
        public static final int wishlist_enabled = R.bool.wishlist_enabled;
    }

    /**
     * A second group of R.bool ids under another class name, read with getBoolean just like
     * BoolIds. Fields are in character order with capitals first, which is why AUDIO_ENABLED
     * through MAGAZINE_ENABLED come before audio_widget_enabled.
     */
    public static final class BoolRes {

        private BoolRes() {
        }

        public static final int AUDIO_ENABLED = R.bool.AUDIO_ENABLED;
        public static final int BOOK_ENABLED = R.bool.BOOK_ENABLED;
        /**
         * MAGAZINE_ALT_ENABLED and MAGAZINE_ENABLED are two separate entries. Turning one on in
         * the resources leaves the other unchanged.
         */
        public static final int MAGAZINE_ALT_ENABLED = R.bool.MAGAZINE_ALT_ENABLED;
        public static final int MAGAZINE_ENABLED = R.bool.MAGAZINE_ENABLED;
        public static final int audio_widget_enabled = R.bool.audio_widget_enabled;
        public static final int compact_layout = R.bool.compact_layout;
        public static final int divider_enabled = R.bool.divider_enabled;
        public static final int facebookLoginEnabled = R.bool.facebookLoginEnabled;
        public static final int follow_enabled = R.bool.follow_enabled;
        public static final int is_tablet = R.bool.is_tablet;
        /**
         * This entry is separate from BoolIds.reload_tabs_after_redeem. Each is its own R.bool
         * entry and is read on its own.
         */
        public static final int showTabsAfterRedeem = R.bool.showTabsAfterRedeem;
        public static final int show_buffet_menu = R.bool.show_buffet_menu;
        /**
         * The three show_*_tab flags are independent. Nothing here keeps at least one of them
         * true, so all three can be false together.
         */
        public static final int show_categories_tab = R.bool.show_categories_tab;
        public static final int show_new_release_tab = R.bool.show_new_release_tab;
        public static final int show_top_charts_tab = R.bool.show_top_charts_tab;
    }

    /**
     * A third group of R.bool ids. IS_LANDSCAPE reports the value resolved for the configuration
     * in force when it is read. A value cached before a configuration change can differ from what
     * a new read returns.
     */
    public static final class BoolResources {

        private BoolResources() {
        }

        public static final int IS_LANDSCAPE = R.bool.IS_LANDSCAPE;
        public static final int IS_TABLET = R.bool.IS_TABLET;
        /**
         * The has_* entries sit beside BoolRes's AUDIO_ENABLED, BOOK_ENABLED and MAGAZINE_ENABLED
         * with similar words, but they are separate R entries. has_newspaper has no counterpart in
         * BoolRes.
         */
        public static final int has_audio = R.bool.has_audio;
        public static final int has_book = R.bool.has_book;
        public static final int has_magazine = R.bool.has_magazine;
        public static final int has_newspaper = R.bool.has_newspaper;
        public static final int has_sort_menu = R.bool.has_sort_menu;
        /**
         * Holds the same int as BoolIds.isTablet, so the two names are interchangeable.
         */
        public static final int isTablet = R.bool.isTablet;
        public static final int is_large_screen = R.bool.is_large_screen;
    }

    /**
     * Holds R.color ids. A color id is not a color value: ContextCompat.getColor(context, id)
     * returns the ARGB int that setTextColor or setBackgroundColor expect. Passing the id itself
     * to those methods compiles, since both are ints, but paints the id's bits as a color.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int white_color = R.color.white_color;
    }

    /**
     * The main group of R.color ids, read the same way as ColorIds. colorPrimary and PRIMARY_COLOR
     * are separate entries. So are tab_indicator and INDICATOR_COLOR, and tab_divider and
     * DIVIDER_COLOR; each must be changed in the resources on its own.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int DIVIDER_COLOR = R.color.DIVIDER_COLOR;
        public static final int INDICATOR_COLOR = R.color.INDICATOR_COLOR;
        public static final int PRIMARY_COLOR = R.color.PRIMARY_COLOR;
        public static final int WEB_TOOLBAR_COLOR = R.color.WEB_TOOLBAR_COLOR;
        public static final int articleWebViewColor = R.color.articleWebViewColor;
        public static final int bottom_bar_color = R.color.bottom_bar_color;
        public static final int colorHeaderText = R.color.colorHeaderText;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int dialog_accent = R.color.dialog_accent;
        public static final int dialog_background = R.color.dialog_background;
        public static final int dialog_header = R.color.dialog_header;
        public static final int explore_tab_color = R.color.explore_tab_color;
        public static final int freemium_accent = R.color.freemium_accent;
        public static final int freemium_extend_button = R.color.freemium_extend_button;
        public static final int freemium_first_open_accent = R.color.freemium_first_open_accent;
        public static final int freemium_primary = R.color.freemium_primary;
        public static final int has_package_accent = R.color.has_package_accent;
        public static final int internet_dialog_icon = R.color.internet_dialog_icon;
        public static final int package_header_normal = R.color.package_header_normal;
        public static final int package_header_selected = R.color.package_header_selected;
        /**
         * The palette fields are listed in text order, not numeric order. paletteColor10 through
         * paletteColor19 sit between paletteColor1 and paletteColor2, and paletteColor20 sits
         * between paletteColor2 and paletteColor3. There are twenty entries, numbered 1 to 20.
         * Code that wants color n has to name the field for n rather than count declarations.
         */
        public static final int paletteColor1 = R.color.paletteColor1;
        public static final int paletteColor10 = R.color.paletteColor10;
        public static final int paletteColor11 = R.color.paletteColor11;
        public static final int paletteColor12 = R.color.paletteColor12;
        public static final int paletteColor13 = R.color.paletteColor13;
        public static final int paletteColor14 = R.color.paletteColor14;
        public static final int paletteColor15 = R.color.paletteColor15;
        public static final int paletteColor16 = R.color.paletteColor16;
        public static final int paletteColor17 = R.color.paletteColor17;
        public static final int paletteColor18 = R.color.paletteColor18;
        public static final int paletteColor19 = R.color.paletteColor19;
        public static final int paletteColor2 = R.color.paletteColor2;
        public static final int paletteColor20 = R.color.paletteColor20;
        public static final int paletteColor3 = R.color.paletteColor3;
        public static final int paletteColor4 = R.color.paletteColor4;
        public static final int paletteColor5 = R.color.paletteColor5;
        public static final int paletteColor6 = R.color.paletteColor6;
        public static final int paletteColor7 = R.color.paletteColor7;
        public static final int paletteColor8 = R.color.paletteColor8;
        public static final int paletteColor9 = R.color.paletteColor9;
        /**
         * Twenty placeholder colors, numbered 1 to 20 and sorted the same text way as the palette.
         * A caller cycling through them by index needs its own table in numeric order. For
         * example, index i from 0 to 19 maps to placeholderColor(i + 1), so index 5 is
         * placeholderColor6, which is declared after placeholderColor20.
         */
        public static final int placeholderColor1 = R.color.placeholderColor1;
        public static final int placeholderColor10 = R.color.placeholderColor10;
        public static final int placeholderColor11 = R.color.placeholderColor11;
        public static final int placeholderColor12 = R.color.placeholderColor12;
        public static final int placeholderColor13 = R.color.placeholderColor13;
        public static final int placeholderColor14 = R.color.placeholderColor14;
        public static final int placeholderColor15 = R.color.placeholderColor15;
        public static final int placeholderColor16 = R.color.placeholderColor16;
        public static final int placeholderColor17 = R.color.placeholderColor17;
        public static final int placeholderColor18 = R.color.placeholderColor18;
        public static final int placeholderColor19 = R.color.placeholderColor19;
        public static final int placeholderColor2 = R.color.placeholderColor2;
        public static final int placeholderColor20 = R.color.placeholderColor20;
        public static final int placeholderColor3 = R.color.placeholderColor3;
        public static final int placeholderColor4 = R.color.placeholderColor4;
        public static final int placeholderColor5 = R.color.placeholderColor5;
        public static final int placeholderColor6 = R.color.placeholderColor6;
        public static final int placeholderColor7 = R.color.placeholderColor7;
        public static final int placeholderColor8 = R.color.placeholderColor8;
        public static final int placeholderColor9 = R.color.placeholderColor9;
        /**
         * The badge colors come as a background and text pair, plus a buffet pair. A badge that
         * takes one pair's background and the other pair's text mixes two separately set entries.
         */
        public static final int purchase_badge_background = R.color.purchase_badge_background;
        public static final int purchase_badge_buffet_background = R.color.purchase_badge_buffet_background;
        public static final int purchase_badge_buffet_text = R.color.purchase_badge_buffet_text;
        public static final int purchase_badge_text = R.color.purchase_badge_text;
        /**
         * This class has selected background and text colors and a plain setting_item_text, but no
         * unselected background color. ImageRes.background_setting_item is a drawable entry with a
         * similar name.
         */
        public static final int setting_item_selected_background = R.color.setting_item_selected_background;
        public static final int setting_item_selected_text = R.color.setting_item_selected_text;
        public static final int setting_item_text = R.color.setting_item_text;
        /**
         * supportedText and unsupportedText match ImageRes.supportedIcon and unsupportedIcon by
         * name only. The color ids and the drawable ids are different kinds and cannot be used in
         * place of each other.
         */
        public static final int supportedText = R.color.supportedText;
        public static final int tab_badge_background = R.color.tab_badge_background;
        public static final int tab_divider = R.color.tab_divider;
        public static final int tab_indicator = R.color.tab_indicator;
        public static final int theme_color = R.color.theme_color;
        public static final int tooltip_color = R.color.tooltip_color;
        public static final int unsupportedText = R.color.unsupportedText;
    }

    /**
     * Holds R.dimen ids. Resources.getDimensionPixelSize(id) converts the stored value to whole
     * pixels for the current display, and getDimension returns the float. For example, a width of
     * 300dp on a screen with density 2.0 comes back as 600.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        /**
         * Two entries. DimenResources adds DIALOG_HEIGHT, DIALOG_WIDTH, dialogHeight and
         * dialogWidth, making six dialog size entries in all, each set separately in the
         * resources.
         */
        public static final int dialog_height = R.dimen.dialog_height;
        public static final int dialog_width = R.dimen.dialog_width;
    }

    /**
     * The main group of R.dimen ids. Layout params, padding and margins take whole pixels, so read
     * these with getDimensionPixelSize, which rounds, or getDimensionPixelOffset, which truncates.
     * For a value of 2.5 px, Size gives 3 and Offset gives 2.
     */
    public static final class DimenResources {

        private DimenResources() {
        }

        /**
         * Window sizes such as getWindow().setLayout(w, h) are in pixels. Read these through
         * getDimensionPixelSize first; passing the id would size the window by the id's numeric
         * value.
         */
        public static final int DIALOG_HEIGHT = R.dimen.DIALOG_HEIGHT;
        public static final int DIALOG_WIDTH = R.dimen.DIALOG_WIDTH;
        /**
         * Four indicator heights are separate entries here: INDICATOR_HEIGHT, tabIndicatorHeight,
         * tab_indicator_height and explore_tab_indicator_height. dimen.tabIndicatorSide near the
         * end is a fifth related entry.
         */
        public static final int INDICATOR_HEIGHT = R.dimen.INDICATOR_HEIGHT;
        /**
         * TAB_TEXT_SIZE, tabTextSize and tab_text_size are three separate entries. getDimension
         * returns pixels, so apply the value with setTextSize(TypedValue.COMPLEX_UNIT_PX, value).
         * A plain setTextSize(value) treats the pixels as sp and scales them again. For example,
         * 14sp at a scale of 2 reads as 28 px and would then show as 56 px.
         */
        public static final int TAB_TEXT_SIZE = R.dimen.TAB_TEXT_SIZE;
        public static final int dialogHeight = R.dimen.dialogHeight;
        public static final int dialogWidth = R.dimen.dialogWidth;
        /**
         * dot_padding, indicatorPadding and guideIndicatorPadding are separate entries.
         * View.setPadding takes pixels, so convert each one with getDimensionPixelOffset or
         * getDimensionPixelSize before using it.
         */
        public static final int dot_padding = R.dimen.dot_padding;
        public static final int explore_tab_indicator_height = R.dimen.explore_tab_indicator_height;
        /**
         * A text size like the tab sizes above. Apply it with COMPLEX_UNIT_PX so the pixel value
         * is not scaled twice; the same holds for negative_button_text_size and
         * normal_dialog_message_text_size.
         */
        public static final int freemium_negative_text_size = R.dimen.freemium_negative_text_size;
        public static final int freemium_thumbnail_size = R.dimen.freemium_thumbnail_size;
        public static final int guideIndicatorPadding = R.dimen.guideIndicatorPadding;
        public static final int guideIndicatorSize = R.dimen.guideIndicatorSize;
        public static final int horizontalItemHeight = R.dimen.horizontalItemHeight;
        public static final int horizontal_item_width = R.dimen.horizontal_item_width;
        public static final int indicatorPadding = R.dimen.indicatorPadding;
        public static final int negative_button_text_size = R.dimen.negative_button_text_size;
        public static final int normal_dialog_message_text_size = R.dimen.normal_dialog_message_text_size;
        /**
         * Margins are in pixels on MarginLayoutParams. A changed margin takes effect after the
         * params are set back with setLayoutParams or the view is laid out again.
         */
        public static final int slideEdgeMargin = R.dimen.slideEdgeMargin;
        public static final int slide_item_margin = R.dimen.slide_item_margin;
        public static final int tabIndicatorHeight = R.dimen.tabIndicatorHeight;
        public static final int tabTextSize = R.dimen.tabTextSize;
        public static final int tab_indicator_height = R.dimen.tab_indicator_height;
        public static final int tab_text_size = R.dimen.tab_text_size;
        public static final int tooltip_size = R.dimen.tooltip_size;
        public static final int widget_item_spacing = R.dimen.widget_item_spacing;
    }

    /**
     * Holds R.drawable ids. Drawables loaded from the same resource share their constant state.
     * Call mutate() on the result of ContextCompat.getDrawable(context, id) before tinting or
     * changing its alpha; otherwise other views showing the same resource can change too.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int illust_confirm_time = R.drawable.illust_confirm_time;
    }

    /**
     * Holds only one entry, the drawable app_icon, read through the same getDrawable path as the
     * other drawable groups.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int app_icon = R.drawable.app_icon;
    }

    /**
     * Despite the class name, every field here reads R.drawable. These ids belong in
     * setImageResource, setBackgroundResource or getDrawable, not in layout or string calls.
     */
    public static final class ImageRes {

        private ImageRes() {
        }

        /**
         * ACTIVE_TAB_BACKGROUND and INACTIVE_TAB_BACKGROUND are a drawable pair.
         * StyleIds.ACTIVE_TAB_STYLE and INACTIVE_TAB_STYLE have similar names but are style ids, a
         * different kind.
         */
        public static final int ACTIVE_TAB_BACKGROUND = R.drawable.ACTIVE_TAB_BACKGROUND;
        public static final int INACTIVE_TAB_BACKGROUND = R.drawable.INACTIVE_TAB_BACKGROUND;
        public static final int background_setting_item = R.drawable.background_setting_item;
        /**
         * Has the same name as ViewIds.bannerIndicator, but this one reads R.drawable and that one
         * reads R.id. Using one in place of the other finds no view, or loads no image, for that
         * name.
         */
        public static final int bannerIndicator = R.drawable.bannerIndicator;
        public static final int bannerPlaceholder = R.drawable.bannerPlaceholder;
        public static final int bgButtonDisabled = R.drawable.bgButtonDisabled;
        public static final int bgButtonEnabled = R.drawable.bgButtonEnabled;
        public static final int bg_explore_icon = R.drawable.bg_explore_icon;
        public static final int bg_follow = R.drawable.bg_follow;
        public static final int bg_following = R.drawable.bg_following;
        public static final int bg_package_item_normal = R.drawable.bg_package_item_normal;
        public static final int bg_package_item_selected = R.drawable.bg_package_item_selected;
        /**
         * defaultAvatar and default_avatar are two separate drawable entries. Changing the image
         * of one leaves the other as it is.
         */
        public static final int defaultAvatar = R.drawable.defaultAvatar;
        public static final int defaultCover = R.drawable.defaultCover;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int dot_indicator = R.drawable.dot_indicator;
        public static final int explore_item_default_icon = R.drawable.explore_item_default_icon;
        public static final int explore_item_placeholder = R.drawable.explore_item_placeholder;
        /**
         * flag_default sits beside five other flag_ entries. A caller that picks one from a text
         * code has to map the code to a field itself, since nothing here does that mapping.
         */
        public static final int flag_default = R.drawable.flag_default;
        public static final int flag_my = R.drawable.flag_my;
        public static final int flag_ph = R.drawable.flag_ph;
        public static final int flag_sg = R.drawable.flag_sg;
        public static final int flag_th = R.drawable.flag_th;
        public static final int flag_vn = R.drawable.flag_vn;
        public static final int followedBackground = R.drawable.followedBackground;
        public static final int freemium_default_thumbnail = R.drawable.freemium_default_thumbnail;
        /**
         * guideBackground, introImage and guideTitlePrimary/Secondary come in small numbered or
         * paired sets. There is no guidePricePage1, so a lookup for page 1 has no price field to
         * use.
         */
        public static final int guideBackground1 = R.drawable.guideBackground1;
        public static final int guideBackground2 = R.drawable.guideBackground2;
        public static final int guideBackground3 = R.drawable.guideBackground3;
        public static final int guideIndicator = R.drawable.guideIndicator;
        public static final int guidePricePage2 = R.drawable.guidePricePage2;
        public static final int guidePricePage3 = R.drawable.guidePricePage3;
        public static final int guideTitlePrimary = R.drawable.guideTitlePrimary;
        public static final int guideTitleSecondary = R.drawable.guideTitleSecondary;
        public static final int ic_audio_info = R.drawable.ic_audio_info;
        public static final int ic_auto_download_notice = R.drawable.ic_auto_download_notice;
        public static final int ic_buffet = R.drawable.ic_buffet;
        public static final int ic_buy = R.drawable.ic_buy;
        public static final int ic_credit_card = R.drawable.ic_credit_card;
        public static final int ic_download_complete = R.drawable.ic_download_complete;
        public static final int ic_download_progress = R.drawable.ic_download_progress;
        public static final int ic_email = R.drawable.ic_email;
        public static final int ic_explore_audio = R.drawable.ic_explore_audio;
        public static final int ic_explore_book = R.drawable.ic_explore_book;
        public static final int ic_explore_default = R.drawable.ic_explore_default;
        public static final int ic_explore_disney_book = R.drawable.ic_explore_disney_book;
        public static final int ic_explore_magazine = R.drawable.ic_explore_magazine;
        public static final int ic_explore_placeholder = R.drawable.ic_explore_placeholder;
        public static final int ic_facebook = R.drawable.ic_facebook;
        public static final int ic_google_play = R.drawable.ic_google_play;
        public static final int ic_help = R.drawable.ic_help;
        public static final int ic_information_white = R.drawable.ic_information_white;
        public static final int ic_language_default = R.drawable.ic_language_default;
        public static final int ic_language_thai = R.drawable.ic_language_thai;
        public static final int ic_library = R.drawable.ic_library;
        public static final int ic_like = R.drawable.ic_like;
        public static final int ic_line = R.drawable.ic_line;
        public static final int ic_message = R.drawable.ic_message;
        public static final int ic_more = R.drawable.ic_more;
        public static final int ic_package_normal = R.drawable.ic_package_normal;
        public static final int ic_package_selected = R.drawable.ic_package_selected;
        /**
         * ic_play_sample is a separate entry from the ic_sample_play and ic_sample_pause pair. A
         * play/pause toggle swaps between the pair's two ids.
         */
        public static final int ic_play_sample = R.drawable.ic_play_sample;
        public static final int ic_preview = R.drawable.ic_preview;
        public static final int ic_rank = R.drawable.ic_rank;
        public static final int ic_review = R.drawable.ic_review;
        public static final int ic_sample_pause = R.drawable.ic_sample_pause;
        public static final int ic_sample_play = R.drawable.ic_sample_play;
        public static final int ic_share = R.drawable.ic_share;
        public static final int ic_sort_asc = R.drawable.ic_sort_asc;
        public static final int ic_sort_desc = R.drawable.ic_sort_desc;
        /**
         * The tab icons come in _normal/_selected pairs for category, free, freemium, library,
         * store and topchart. Code that swaps icons on selection needs both ids of a pair, and
         * each pair is only related by name.
         */
        public static final int ic_tab_category_normal = R.drawable.ic_tab_category_normal;
        public static final int ic_tab_category_selected = R.drawable.ic_tab_category_selected;
        public static final int ic_tab_free_normal = R.drawable.ic_tab_free_normal;
        public static final int ic_tab_free_selected = R.drawable.ic_tab_free_selected;
        public static final int ic_tab_freemium_normal = R.drawable.ic_tab_freemium_normal;
        public static final int ic_tab_freemium_selected = R.drawable.ic_tab_freemium_selected;
        public static final int ic_tab_library_normal = R.drawable.ic_tab_library_normal;
        public static final int ic_tab_library_selected = R.drawable.ic_tab_library_selected;
        public static final int ic_tab_store_normal = R.drawable.ic_tab_store_normal;
        public static final int ic_tab_store_selected = R.drawable.ic_tab_store_selected;
        public static final int ic_tab_topchart_normal = R.drawable.ic_tab_topchart_normal;
        public static final int ic_tab_topchart_selected = R.drawable.ic_tab_topchart_selected;
        public static final int ic_transfer = R.drawable.ic_transfer;
        public static final int ic_twitter = R.drawable.ic_twitter;
        public static final int ic_wishlist = R.drawable.ic_wishlist;
        /**
         * imagePlaceholder, placeholder_image, explore_item_placeholder, ic_explore_placeholder
         * and bannerPlaceholder are five separate drawable entries.
         */
        public static final int imagePlaceholder = R.drawable.imagePlaceholder;
        public static final int indicator_normal = R.drawable.indicator_normal;
        public static final int indicator_selected = R.drawable.indicator_selected;
        public static final int introImage1 = R.drawable.introImage1;
        public static final int introImage2 = R.drawable.introImage2;
        public static final int introImage3 = R.drawable.introImage3;
        public static final int menu_sheet_drawable = R.drawable.menu_sheet_drawable;
        /**
         * notFollowedBackground and followedBackground are one pair, and bg_follow and
         * bg_following are another with separate entries. A follow state drawn with one pair's
         * "on" image and the other pair's "off" image mixes two sets.
         */
        public static final int notFollowedBackground = R.drawable.notFollowedBackground;
        public static final int now_playing = R.drawable.now_playing;
        public static final int overlay_background = R.drawable.overlay_background;
        public static final int placeholder_image = R.drawable.placeholder_image;
        public static final int promotion_text_background = R.drawable.promotion_text_background;
        public static final int row_background = R.drawable.row_background;
        public static final int supportedIcon = R.drawable.supportedIcon;
        public static final int unsupportedIcon = R.drawable.unsupportedIcon;
    }

    /**
     * Holds R.integer ids, read with Resources.getInteger(id), whose result can vary by
     * configuration. A value used as a GridLayoutManager span count must be at least 1, because
     * the layout manager throws IllegalArgumentException for anything smaller.
     */
    public static final class IntegerResources {

        private IntegerResources() {
        }

        /**
         * Ten separate column or span entries live here: SPAN_COUNT, columnCount, column_count,
         * explore_grid_columns, galleryColumns, gridColumnCount, num_column,
         * other_issues_span_count, tab_picker_columns and widget_span_count. Each is set on its
         * own in the resources.
         */
        public static final int SPAN_COUNT = R.integer.SPAN_COUNT;
        /**
         * The *_screen_type entries exist for audio, book, magazine and newspaper. The *_tab_style
         * entries exist for eight names, including courses, disney, novel and store, which have no
         * screen_type. Their numbers only mean something to the code that compares them.
         */
        public static final int audio_screen_type = R.integer.audio_screen_type;
        public static final int audio_tab_style = R.integer.audio_tab_style;
        public static final int book_screen_type = R.integer.book_screen_type;
        public static final int book_tab_style = R.integer.book_tab_style;
        public static final int columnCount = R.integer.columnCount;
        public static final int column_count = R.integer.column_count;
        public static final int courses_tab_style = R.integer.courses_tab_style;
        public static final int disney_tab_style = R.integer.disney_tab_style;
        /**
         * In a GridLayoutManager with 3 columns and one span per item, the item at position 7
         * lands in row 7 / 3 = 2 and column 7 % 3 = 1, both counted from 0.
         */
        public static final int explore_grid_columns = R.integer.explore_grid_columns;
        public static final int galleryColumns = R.integer.galleryColumns;
        public static final int gridColumnCount = R.integer.gridColumnCount;
        public static final int magazine_screen_type = R.integer.magazine_screen_type;
        public static final int magazine_tab_style = R.integer.magazine_tab_style;
        public static final int newspaper_screen_type = R.integer.newspaper_screen_type;
        public static final int newspaper_tab_style = R.integer.newspaper_tab_style;
        public static final int novel_tab_style = R.integer.novel_tab_style;
        public static final int num_column = R.integer.num_column;
        public static final int other_issues_span_count = R.integer.other_issues_span_count;
        public static final int store_tab_style = R.integer.store_tab_style;
        public static final int tab_picker_columns = R.integer.tab_picker_columns;
        public static final int widget_span_count = R.integer.widget_span_count;
    }

    /**
     * Holds R.layout ids for LayoutInflater.inflate(id, parent, attachToRoot) or
     * setContentView(id). With a parent and attachToRoot false, the root keeps its layout_
     * attributes but is not added to the parent. With a null parent, those attributes are dropped.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * MODERN_DIALOG_LAYOUT and MODERN_DIALOG_BODY_LAYOUT are two layouts. base_modern_dialog
         * and modern_dialog_message further down are two more, with similar names but separate
         * files.
         */
        public static final int BROWSE_LAYOUT = R.layout.BROWSE_LAYOUT;
        public static final int FORGOT_PASSWORD_LAYOUT = R.layout.FORGOT_PASSWORD_LAYOUT;
        public static final int MODERN_DIALOG_BODY_LAYOUT = R.layout.MODERN_DIALOG_BODY_LAYOUT;
        public static final int MODERN_DIALOG_LAYOUT = R.layout.MODERN_DIALOG_LAYOUT;
        public static final int SHOP_WIDGET_FRAGMENT = R.layout.SHOP_WIDGET_FRAGMENT;
        public static final int TOP_SELLER_LAYOUT = R.layout.TOP_SELLER_LAYOUT;
        public static final int action_menu = R.layout.action_menu;
        public static final int activity_buy = R.layout.activity_buy;
        public static final int activity_free_trial = R.layout.activity_free_trial;
        public static final int activity_sample_buy = R.layout.activity_sample_buy;
        /**
         * Layout ids named like dialogs, such as this one, guideDialog, messageDialog,
         * registerDialog, signInDialog and termsDialog, are layouts. The StyleIds entries with
         * similar words are themes and styles of another kind. LayoutIds.signInDialog and
         * StyleIds.signInDialog share a spelling but are separate ids.
         */
        public static final int agreementRequiredDialog = R.layout.agreementRequiredDialog;
        public static final int article_custom_grid = R.layout.article_custom_grid;
        /**
         * article_custom_grid_tablet and article_custom_grid are separate layouts. Nothing here
         * chooses between them, so the caller picks one, for example after reading a tablet bool.
         */
        public static final int article_custom_grid_tablet = R.layout.article_custom_grid_tablet;
        public static final int article_full_preview = R.layout.article_full_preview;
        public static final int article_pager_slide = R.layout.article_pager_slide;
        public static final int bannerItem = R.layout.bannerItem;
        public static final int banner_gallery = R.layout.banner_gallery;
        public static final int banner_gallery_item = R.layout.banner_gallery_item;
        public static final int baseRecycleView = R.layout.baseRecycleView;
        public static final int base_modern_dialog = R.layout.base_modern_dialog;
        public static final int bookItem = R.layout.bookItem;
        public static final int bookPopupMenu = R.layout.bookPopupMenu;
        public static final int buyBuffetPackageNameItem = R.layout.buyBuffetPackageNameItem;
        public static final int buyBuffetPackagePriceItem = R.layout.buyBuffetPackagePriceItem;
        public static final int categories_book = R.layout.categories_book;
        public static final int categoryItem = R.layout.categoryItem;
        public static final int dialogPackageList = R.layout.dialogPackageList;
        public static final int dialogPaymentDiscount = R.layout.dialogPaymentDiscount;
        public static final int dialogSpecialCode = R.layout.dialogSpecialCode;
        public static final int dialog_action = R.layout.dialog_action;
        public static final int dialog_ais_code = R.layout.dialog_ais_code;
        public static final int dialog_catalog_list = R.layout.dialog_catalog_list;
        /**
         * There are three freemium dialog layouts: dialog_freemium_first_open,
         * dialog_freemium_has_package and dialog_freemium_no_package. Each is inflated on its own.
         */
        public static final int dialog_freemium_first_open = R.layout.dialog_freemium_first_open;
        public static final int dialog_freemium_has_package = R.layout.dialog_freemium_has_package;
        public static final int dialog_freemium_no_package = R.layout.dialog_freemium_no_package;
        public static final int dialog_oneday_promotion = R.layout.dialog_oneday_promotion;
        public static final int dialog_payment_options = R.layout.dialog_payment_options;
        public static final int dialog_phone_number = R.layout.dialog_phone_number;
        public static final int dialog_promotion_detail = R.layout.dialog_promotion_detail;
        public static final int dialog_prompt = R.layout.dialog_prompt;
        public static final int dialog_review = R.layout.dialog_review;
        public static final int dialog_smart_airtime = R.layout.dialog_smart_airtime;
        public static final int emptyLibrary = R.layout.emptyLibrary;
        public static final int explore_item = R.layout.explore_item;
        public static final int featureGalleryBanner = R.layout.featureGalleryBanner;
        public static final int fragmentBuffetTabs = R.layout.fragmentBuffetTabs;
        public static final int fragment_about = R.layout.fragment_about;
        public static final int fragment_audio_list = R.layout.fragment_audio_list;
        public static final int fragment_book_widget_container = R.layout.fragment_book_widget_container;
        public static final int fragment_change_password = R.layout.fragment_change_password;
        public static final int fragment_device_list = R.layout.fragment_device_list;
        public static final int fragment_discover = R.layout.fragment_discover;
        public static final int fragment_explore = R.layout.fragment_explore;
        public static final int fragment_explore_browse = R.layout.fragment_explore_browse;
        public static final int fragment_follow_list = R.layout.fragment_follow_list;
        public static final int fragment_help_shift_detail = R.layout.fragment_help_shift_detail;
        public static final int fragment_home = R.layout.fragment_home;
        public static final int fragment_issue_info = R.layout.fragment_issue_info;
        public static final int fragment_magazine_list = R.layout.fragment_magazine_list;
        public static final int fragment_magazine_widget_container = R.layout.fragment_magazine_widget_container;
        public static final int fragment_other_issues = R.layout.fragment_other_issues;
        public static final int fragment_shop_detail = R.layout.fragment_shop_detail;
        public static final int fragment_shop_stand_audio = R.layout.fragment_shop_stand_audio;
        public static final int fragment_shop_stand_book = R.layout.fragment_shop_stand_book;
        public static final int fragment_shop_stand_magazine = R.layout.fragment_shop_stand_magazine;
        public static final int fragment_shop_stand_newspaper = R.layout.fragment_shop_stand_newspaper;
        public static final int fragment_shop_tabs = R.layout.fragment_shop_tabs;
        public static final int fragment_sticky_widget_list = R.layout.fragment_sticky_widget_list;
        public static final int fragment_tab_pager = R.layout.fragment_tab_pager;
        public static final int fragment_tabs = R.layout.fragment_tabs;
        public static final int fragment_widget_list = R.layout.fragment_widget_list;
        public static final int freemiumItem = R.layout.freemiumItem;
        public static final int freemium_extend_buttons = R.layout.freemium_extend_buttons;
        public static final int freemium_extend_content = R.layout.freemium_extend_content;
        public static final int freemium_promotion_banner = R.layout.freemium_promotion_banner;
        public static final int freemium_time_up_content = R.layout.freemium_time_up_content;
        public static final int galleryFeature = R.layout.galleryFeature;
        public static final int galleryShopItem = R.layout.galleryShopItem;
        /**
         * Both the dialog and the page layouts have a landscape variant: guideDialog with
         * guideDialogLandscape, and guidePage with guidePageLandscape. guideOfferPage has none, so
         * choosing by orientation is left to the caller.
         */
        public static final int guideDialog = R.layout.guideDialog;
        public static final int guideDialogLandscape = R.layout.guideDialogLandscape;
        public static final int guideOfferPage = R.layout.guideOfferPage;
        public static final int guidePage = R.layout.guidePage;
        public static final int guidePageLandscape = R.layout.guidePageLandscape;
        public static final int horizontalMainView = R.layout.horizontalMainView;
        public static final int instructorItem = R.layout.instructorItem;
        public static final int itemLayout = R.layout.itemLayout;
        public static final int itemPackagePlan = R.layout.itemPackagePlan;
        public static final int item_bannergroup = R.layout.item_bannergroup;
        public static final int item_buffet_package = R.layout.item_buffet_package;
        public static final int item_catalog_country = R.layout.item_catalog_country;
        public static final int item_device = R.layout.item_device;
        public static final int item_discover = R.layout.item_discover;
        public static final int item_explore = R.layout.item_explore;
        public static final int item_explore_discover = R.layout.item_explore_discover;
        public static final int item_follow = R.layout.item_follow;
        public static final int item_horizontal_bannergroup = R.layout.item_horizontal_bannergroup;
        public static final int item_horizontal_vertical_row = R.layout.item_horizontal_vertical_row;
        public static final int item_horizontal_widget = R.layout.item_horizontal_widget;
        public static final int item_other_issue = R.layout.item_other_issue;
        public static final int item_payment_option = R.layout.item_payment_option;
        public static final int item_sample_buy = R.layout.item_sample_buy;
        public static final int item_subscribed_magazine = R.layout.item_subscribed_magazine;
        public static final int item_tab_picker = R.layout.item_tab_picker;
        public static final int item_vertical_row = R.layout.item_vertical_row;
        public static final int messageDialog = R.layout.messageDialog;
        public static final int modern_dialog_message = R.layout.modern_dialog_message;
        public static final int packageSupportedView = R.layout.packageSupportedView;
        public static final int popup_filter_list = R.layout.popup_filter_list;
        public static final int promotionFragment = R.layout.promotionFragment;
        public static final int promotionItem = R.layout.promotionItem;
        public static final int quick_action_popup = R.layout.quick_action_popup;
        /**
         * registerDialog and registerDialogCompat are separate layouts, as are signInDialog and
         * signInDialogAlt below.
         */
        public static final int registerDialog = R.layout.registerDialog;
        public static final int registerDialogCompat = R.layout.registerDialogCompat;
        public static final int setting_item_view = R.layout.setting_item_view;
        public static final int sheet_tab_picker = R.layout.sheet_tab_picker;
        public static final int signInDialog = R.layout.signInDialog;
        public static final int signInDialogAlt = R.layout.signInDialogAlt;
        public static final int smallBannerSlide = R.layout.smallBannerSlide;
        /**
         * When given to ArrayAdapter.setDropDownViewResource, the root of this layout must be a
         * TextView, unless the adapter was also given a text view id. Otherwise the adapter throws
         * IllegalStateException when it builds a row.
         */
        public static final int spinnerDropdownItem = R.layout.spinnerDropdownItem;
        public static final int splash_screen = R.layout.splash_screen;
        public static final int strikeView = R.layout.strikeView;
        public static final int termsDialog = R.layout.termsDialog;
        public static final int userProfileDialog = R.layout.userProfileDialog;
        public static final int usernameSuggestionItem = R.layout.usernameSuggestionItem;
        public static final int view_buffet_package_item = R.layout.view_buffet_package_item;
        public static final int view_horizontal_item_list = R.layout.view_horizontal_item_list;
        public static final int view_other_issue_recycler = R.layout.view_other_issue_recycler;
        public static final int view_setting_dialog_item = R.layout.view_setting_dialog_item;
        /**
         * ViewIds lists usage_ ids, but nothing here ties them to this layout. findViewById on the
         * inflated view returns null for any id the layout does not declare.
         */
        public static final int view_usage_dialog_setting = R.layout.view_usage_dialog_setting;
        public static final int widgetBannerSection = R.layout.widgetBannerSection;
        public static final int widgetBookItem = R.layout.widgetBookItem;
        public static final int widgetBookSection = R.layout.widgetBookSection;
    }

    /**
     * Holds only one R.menu id. It is inflated into an options menu with
     * MenuInflater.inflate(MENU_SHOP, menu).
     */
    public static final class MenuIds {

        private MenuIds() {
        }

        public static final int MENU_SHOP = R.menu.MENU_SHOP;
    }

    /**
     * Holds only one R.raw id. Resources.openRawResource(terms) returns an InputStream over the
     * file's bytes as stored. The caller closes it and decides the character set when reading it
     * as text.
     */
    public static final class RawIds {

        private RawIds() {
        }

        public static final int terms = R.raw.terms;
    }

    /**
     * Holds R.string ids. Context.getString(id) returns the text as written. getString(id, args)
     * runs it through String.format with the current locale, so a text with format specifiers
     * needs the argument form to be filled in.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * The capitalized AUDIO, BOOK, MAGAZINE and NEWSPAPER are separate entries from the
         * lowercase audio, book and magazine further down. Resource names are case-sensitive.
         */
        public static final int AUDIO = R.string.AUDIO;
        public static final int BOOK = R.string.BOOK;
        public static final int DISNEY = R.string.DISNEY;
        public static final int MAGAZINE = R.string.MAGAZINE;
        public static final int MelnevexBuffetAppCode = R.string.MelnevexBuffetAppCode;
        public static final int NEWSPAPER = R.string.NEWSPAPER;
        public static final int NOVEL = R.string.NOVEL;
        public static final int VIDEO = R.string.VIDEO;
        public static final int about_description = R.string.about_description;
        public static final int access_denied = R.string.access_denied;
        public static final int accountErrorMessage = R.string.accountErrorMessage;
        public static final int activating_trial = R.string.activating_trial;
        public static final int added_to_cart = R.string.added_to_cart;
        public static final int added_to_library = R.string.added_to_library;
        public static final int adding_to_library_message = R.string.adding_to_library_message;
        public static final int alertTitle = R.string.alertTitle;
        public static final int alert_positive_button = R.string.alert_positive_button;
        public static final int allowLabel = R.string.allowLabel;
        public static final int alreadyBuyPrice = R.string.alreadyBuyPrice;
        public static final int already_in_cart = R.string.already_in_cart;
        public static final int analytics_menu_name = R.string.analytics_menu_name;
        public static final int analytics_source = R.string.analytics_source;
        public static final int appFolder = R.string.appFolder;
        /**
         * appType and app_type are two separate entries with their own texts.
         */
        public static final int appType = R.string.appType;
        public static final int app_id = R.string.app_id;
        public static final int app_scheme = R.string.app_scheme;
        public static final int app_type = R.string.app_type;
        public static final int audio = R.string.audio;
        public static final int audio_bottom_bar_text = R.string.audio_bottom_bar_text;
        public static final int audio_description = R.string.audio_description;
        public static final int audio_info = R.string.audio_info;
        public static final int audio_message = R.string.audio_message;
        /**
         * The three badge_ strings are separate entries, each read on its own.
         */
        public static final int badge_buffet = R.string.badge_buffet;
        public static final int badge_single_issue = R.string.badge_single_issue;
        public static final int badge_subscribe = R.string.badge_subscribe;
        public static final int book = R.string.book;
        public static final int book_description = R.string.book_description;
        public static final int book_message = R.string.book_message;
        public static final int buffetTabTitle = R.string.buffetTabTitle;
        public static final int buy_package_price_format = R.string.buy_package_price_format;
        /**
         * Reads the same R.string.cancel as Strings.cancel, so both names return the same text.
         * cancelLabel is a different entry.
         */
        public static final int cancel = R.string.cancel;
        public static final int cancelLabel = R.string.cancelLabel;
        public static final int cart = R.string.cart;
        public static final int check_in_library = R.string.check_in_library;
        public static final int checkingPurchase = R.string.checkingPurchase;
        public static final int close = R.string.close;
        public static final int coach = R.string.coach;
        public static final int continue_shopping = R.string.continue_shopping;
        public static final int courseOutline = R.string.courseOutline;
        public static final int default_bottom_bar_text = R.string.default_bottom_bar_text;
        public static final int dialog_message = R.string.dialog_message;
        public static final int dialog_title = R.string.dialog_title;
        public static final int discountErrorButton = R.string.discountErrorButton;
        public static final int discountErrorTitle = R.string.discountErrorTitle;
        public static final int disney_book = R.string.disney_book;
        public static final int disney_book_description = R.string.disney_book_description;
        public static final int emailErrorButton = R.string.emailErrorButton;
        public static final int emailErrorMessage = R.string.emailErrorMessage;
        public static final int emailErrorTitle = R.string.emailErrorTitle;
        public static final int email_not_found = R.string.email_not_found;
        public static final int emptyAudioDescription = R.string.emptyAudioDescription;
        public static final int emptyBookDescription = R.string.emptyBookDescription;
        public static final int emptyMagazineDescription = R.string.emptyMagazineDescription;
        /**
         * error, error_title, error_dialog_title and error_dialog_button are four separate
         * entries.
         */
        public static final int error = R.string.error;
        public static final int error_dialog_button = R.string.error_dialog_button;
        public static final int error_dialog_title = R.string.error_dialog_title;
        public static final int error_title = R.string.error_title;
        public static final int excluded_mode_buffet = R.string.excluded_mode_buffet;
        public static final int excluded_store_mode = R.string.excluded_store_mode;
        public static final int exploreFirstItem = R.string.exploreFirstItem;
        public static final int explore_all = R.string.explore_all;
        public static final int filter_basic = R.string.filter_basic;
        public static final int filter_free = R.string.filter_free;
        public static final int filter_premium = R.string.filter_premium;
        /**
         * first_tab_title and second_tab_title are two entries. No third one exists here.
         */
        public static final int first_tab_title = R.string.first_tab_title;
        public static final int followedLabel = R.string.followedLabel;
        public static final int freemiumActionText = R.string.freemiumActionText;
        public static final int freemium_ads_tooltip = R.string.freemium_ads_tooltip;
        public static final int freemium_available_text = R.string.freemium_available_text;
        public static final int freemium_cheap_price_month = R.string.freemium_cheap_price_month;
        public static final int freemium_extend_time = R.string.freemium_extend_time;
        public static final int freemium_first_open_message = R.string.freemium_first_open_message;
        public static final int freemium_first_open_negative = R.string.freemium_first_open_negative;
        public static final int freemium_first_open_positive = R.string.freemium_first_open_positive;
        public static final int freemium_first_open_title = R.string.freemium_first_open_title;
        public static final int freemium_time_extend_text = R.string.freemium_time_extend_text;
        public static final int freemium_time_unit = R.string.freemium_time_unit;
        public static final int freemium_time_up_title = R.string.freemium_time_up_title;
        public static final int freemium_timer_tooltip = R.string.freemium_timer_tooltip;
        public static final int freemium_timer_tooltip_default = R.string.freemium_timer_tooltip_default;
        public static final int getSample = R.string.getSample;
        public static final int guideAlertMessage = R.string.guideAlertMessage;
        public static final int guideAlertTitle = R.string.guideAlertTitle;
        /**
         * The guide texts come as About, Note and Title for pages 1 to 3. guidePage3AboutBold is
         * an extra entry for page 3 only.
         */
        public static final int guidePage1About = R.string.guidePage1About;
        public static final int guidePage1Note = R.string.guidePage1Note;
        public static final int guidePage1Title = R.string.guidePage1Title;
        public static final int guidePage2About = R.string.guidePage2About;
        public static final int guidePage2Note = R.string.guidePage2Note;
        public static final int guidePage2Title = R.string.guidePage2Title;
        public static final int guidePage3About = R.string.guidePage3About;
        public static final int guidePage3AboutBold = R.string.guidePage3AboutBold;
        public static final int guidePage3Note = R.string.guidePage3Note;
        public static final int guidePage3Title = R.string.guidePage3Title;
        public static final int has_package_positive = R.string.has_package_positive;
        public static final int help = R.string.help;
        public static final int home_title = R.string.home_title;
        public static final int info_label = R.string.info_label;
        public static final int internet_dialog_message = R.string.internet_dialog_message;
        public static final int internet_dialog_message_3 = R.string.internet_dialog_message_3;
        public static final int internet_dialog_negative = R.string.internet_dialog_negative;
        public static final int invalidEmail = R.string.invalidEmail;
        public static final int invalidFirstName = R.string.invalidFirstName;
        public static final int invalidLastName = R.string.invalidLastName;
        public static final int invalidPassword = R.string.invalidPassword;
        public static final int invalidUsernameOrPassword = R.string.invalidUsernameOrPassword;
        public static final int item_not_in_library_message = R.string.item_not_in_library_message;
        public static final int item_not_in_library_title = R.string.item_not_in_library_title;
        public static final int label_follow = R.string.label_follow;
        public static final int label_following = R.string.label_following;
        public static final int learn_now = R.string.learn_now;
        public static final int listen_now = R.string.listen_now;
        public static final int load_failed = R.string.load_failed;
        public static final int loading = R.string.loading;
        /**
         * loading, loadingMessage and loading_message are separate entries, and so are pleaseWait
         * and please_wait. Strings adds common_loading and processing on top of these.
         */
        public static final int loadingMessage = R.string.loadingMessage;
        public static final int loading_message = R.string.loading_message;
        public static final int loggedInHint = R.string.loggedInHint;
        public static final int loggedOutHint = R.string.loggedOutHint;
        public static final int logging_in = R.string.logging_in;
        /**
         * loginRequired, login_required and please_login are three separate texts.
         */
        public static final int loginRequired = R.string.loginRequired;
        public static final int login_required = R.string.login_required;
        public static final int magazine = R.string.magazine;
        public static final int magazine_description = R.string.magazine_description;
        /**
         * The mature dialog has four separate parts: title, message, confirm and cancel.
         */
        public static final int mature_dialog_cancel = R.string.mature_dialog_cancel;
        public static final int mature_dialog_confirm = R.string.mature_dialog_confirm;
        public static final int mature_dialog_message = R.string.mature_dialog_message;
        public static final int mature_dialog_title = R.string.mature_dialog_title;
        public static final int menu_more = R.string.menu_more;
        public static final int menu_rank = R.string.menu_rank;
        public static final int message_title = R.string.message_title;
        public static final int no = R.string.no;
        public static final int noInternetConnection = R.string.noInternetConnection;
        public static final int no_package_negative = R.string.no_package_negative;
        public static final int no_package_positive = R.string.no_package_positive;
        public static final int notFollowedLabel = R.string.notFollowedLabel;
        public static final int noticeMessage = R.string.noticeMessage;
        public static final int noticeTitle = R.string.noticeTitle;
        public static final int offline_banking_message = R.string.offline_banking_message;
        public static final int ok = R.string.ok;
        public static final int oneday_promotion_message = R.string.oneday_promotion_message;
        public static final int oneday_promotion_title = R.string.oneday_promotion_title;
        public static final int package_disny_label = R.string.package_disny_label;
        public static final int package_extra_label = R.string.package_extra_label;
        public static final int package_full_label = R.string.package_full_label;
        public static final int package_label_basic = R.string.package_label_basic;
        public static final int package_label_full = R.string.package_label_full;
        public static final int package_prem_label = R.string.package_prem_label;
        public static final int passwordMismatch = R.string.passwordMismatch;
        public static final int payment_all_message = R.string.payment_all_message;
        public static final int payment_cancelled_message = R.string.payment_cancelled_message;
        public static final int payment_error_message = R.string.payment_error_message;
        public static final int payment_failed_message = R.string.payment_failed_message;
        public static final int payment_message = R.string.payment_message;
        public static final int payment_options_title = R.string.payment_options_title;
        public static final int payment_pending_message = R.string.payment_pending_message;
        public static final int payment_result_title = R.string.payment_result_title;
        public static final int payment_success_message = R.string.payment_success_message;
        public static final int payment_success_title = R.string.payment_success_title;
        public static final int payment_terms = R.string.payment_terms;
        public static final int payment_title = R.string.payment_title;
        public static final int permission_rationale = R.string.permission_rationale;
        public static final int play_store_authen_required = R.string.play_store_authen_required;
        public static final int pleaseWait = R.string.pleaseWait;
        public static final int please_login = R.string.please_login;
        public static final int please_wait = R.string.please_wait;
        public static final int progress_message = R.string.progress_message;
        public static final int progress_title = R.string.progress_title;
        /**
         * promotionCountdownPrefix and promotionDaysSuffix are separate pieces. Any countdown text
         * joins them around a number at the call site.
         */
        public static final int promotionCountdownPrefix = R.string.promotionCountdownPrefix;
        public static final int promotionDaysSuffix = R.string.promotionDaysSuffix;
        public static final int promotionTrackingLabel = R.string.promotionTrackingLabel;
        public static final int promotion_default_text = R.string.promotion_default_text;
        public static final int promotion_negative_button = R.string.promotion_negative_button;
        public static final int promotion_price_label = R.string.promotion_price_label;
        public static final int prompt_message = R.string.prompt_message;
        public static final int purchase_completed = R.string.purchase_completed;
        public static final int purchase_success = R.string.purchase_success;
        public static final int readSample = R.string.readSample;
        public static final int read_now = R.string.read_now;
        /**
         * The redeem texts come in two spellings that do not mirror each other. There are seven
         * camel-case entries and six snake_case ones, for example redeemSuccessConfirm beside
         * redeem_success_ok.
         */
        public static final int redeemErrorButton = R.string.redeemErrorButton;
        public static final int redeemErrorTitle = R.string.redeemErrorTitle;
        public static final int redeemMessageBody = R.string.redeemMessageBody;
        public static final int redeemMessageTitle = R.string.redeemMessageTitle;
        public static final int redeemSuccessCancel = R.string.redeemSuccessCancel;
        public static final int redeemSuccessConfirm = R.string.redeemSuccessConfirm;
        public static final int redeemSuccessTitle = R.string.redeemSuccessTitle;
        public static final int redeem_message_text = R.string.redeem_message_text;
        public static final int redeem_message_title = R.string.redeem_message_title;
        public static final int redeem_sending = R.string.redeem_sending;
        public static final int redeem_success_cancel = R.string.redeem_success_cancel;
        public static final int redeem_success_ok = R.string.redeem_success_ok;
        public static final int redeem_success_title = R.string.redeem_success_title;
        public static final int remove_device_cancel = R.string.remove_device_cancel;
        public static final int remove_device_confirm = R.string.remove_device_confirm;
        public static final int remove_device_message = R.string.remove_device_message;
        public static final int remove_device_title = R.string.remove_device_title;
        public static final int remove_from_wishlist = R.string.remove_from_wishlist;
        public static final int restrictedTab = R.string.restrictedTab;
        /**
         * sampleMessage and sample_message are separate entries, as are sampleTitle and
         * sample_title. The positive, negative and marker strings come only in snake_case.
         */
        public static final int sampleMessage = R.string.sampleMessage;
        public static final int sampleTitle = R.string.sampleTitle;
        public static final int sample_message = R.string.sample_message;
        public static final int sample_negative = R.string.sample_negative;
        public static final int sample_positive = R.string.sample_positive;
        public static final int sample_positive_marker = R.string.sample_positive_marker;
        public static final int sample_title = R.string.sample_title;
        public static final int second_tab_title = R.string.second_tab_title;
        public static final int select_country = R.string.select_country;
        public static final int share = R.string.share;
        public static final int share_failed = R.string.share_failed;
        public static final int share_line = R.string.share_line;
        public static final int share_message_start = R.string.share_message_start;
        public static final int share_message_via = R.string.share_message_via;
        public static final int shopButtonAltText = R.string.shopButtonAltText;
        public static final int shopButtonText = R.string.shopButtonText;
        /**
         * shop_book_path and shop_path_book are separate entries, and so are shop_magazine_path
         * with shop_path_magazine and shop_disney_book_path with shop_path_disney. shop_novel_path
         * has no second spelling.
         */
        public static final int shop_book_path = R.string.shop_book_path;
        public static final int shop_disney_book_path = R.string.shop_disney_book_path;
        public static final int shop_magazine_path = R.string.shop_magazine_path;
        public static final int shop_novel_path = R.string.shop_novel_path;
        public static final int shop_path_book = R.string.shop_path_book;
        public static final int shop_path_disney = R.string.shop_path_disney;
        public static final int shop_path_magazine = R.string.shop_path_magazine;
        public static final int sign_in_success_message = R.string.sign_in_success_message;
        public static final int skillLaneDefaultName = R.string.skillLaneDefaultName;
        public static final int socialLoginKey = R.string.socialLoginKey;
        public static final int store_url = R.string.store_url;
        public static final int subscription_notice = R.string.subscription_notice;
        public static final int subtitle_audio = R.string.subtitle_audio;
        public static final int subtitle_book = R.string.subtitle_book;
        public static final int subtitle_disney_books = R.string.subtitle_disney_books;
        public static final int subtitle_magazine = R.string.subtitle_magazine;
        public static final int success = R.string.success;
        /**
         * The swipe_tab_ entries are separate from tab_categories, tab_new_release and
         * tab_top_charts. They share topics with BoolRes's show_*_tab flags only by name.
         */
        public static final int swipe_tab_categories = R.string.swipe_tab_categories;
        public static final int swipe_tab_new_release = R.string.swipe_tab_new_release;
        public static final int swipe_tab_top_charts = R.string.swipe_tab_top_charts;
        public static final int tab_article = R.string.tab_article;
        public static final int tab_audio = R.string.tab_audio;
        public static final int tab_audio_alt = R.string.tab_audio_alt;
        public static final int tab_audio_subtitle = R.string.tab_audio_subtitle;
        public static final int tab_book = R.string.tab_book;
        public static final int tab_book_subtitle = R.string.tab_book_subtitle;
        public static final int tab_browse = R.string.tab_browse;
        public static final int tab_buffet_magazine = R.string.tab_buffet_magazine;
        public static final int tab_categories = R.string.tab_categories;
        public static final int tab_category = R.string.tab_category;
        public static final int tab_content = R.string.tab_content;
        public static final int tab_courses = R.string.tab_courses;
        public static final int tab_disney = R.string.tab_disney;
        public static final int tab_disney_books = R.string.tab_disney_books;
        public static final int tab_disney_subtitle = R.string.tab_disney_subtitle;
        public static final int tab_featured = R.string.tab_featured;
        public static final int tab_feed = R.string.tab_feed;
        public static final int tab_free = R.string.tab_free;
        public static final int tab_freemium = R.string.tab_freemium;
        public static final int tab_library = R.string.tab_library;
        public static final int tab_magazine = R.string.tab_magazine;
        public static final int tab_magazine_subtitle = R.string.tab_magazine_subtitle;
        public static final int tab_new_release = R.string.tab_new_release;
        public static final int tab_newspaper = R.string.tab_newspaper;
        public static final int tab_newspaper_subtitle = R.string.tab_newspaper_subtitle;
        public static final int tab_novel = R.string.tab_novel;
        public static final int tab_novel_subtitle = R.string.tab_novel_subtitle;
        public static final int tab_promotion = R.string.tab_promotion;
        public static final int tab_reading = R.string.tab_reading;
        public static final int tab_shop = R.string.tab_shop;
        public static final int tab_sort_menu = R.string.tab_sort_menu;
        public static final int tab_store = R.string.tab_store;
        /**
         * tab_top_chart, tab_top_charts and tab_topchart are three separate entries. Only the
         * exact spelling a caller uses is read.
         */
        public static final int tab_top_chart = R.string.tab_top_chart;
        public static final int tab_top_charts = R.string.tab_top_charts;
        public static final int tab_topchart = R.string.tab_topchart;
        public static final int tab_untracked = R.string.tab_untracked;
        public static final int tab_video = R.string.tab_video;
        public static final int tab_video_subtitle = R.string.tab_video_subtitle;
        public static final int tab_wishlist = R.string.tab_wishlist;
        public static final int time_extended_header = R.string.time_extended_header;
        public static final int time_extended_positive = R.string.time_extended_positive;
        /**
         * time_left_prefix and time_left_suffix are joined around a value by the caller.
         * time_left_unavailable is a separate text.
         */
        public static final int time_left_prefix = R.string.time_left_prefix;
        public static final int time_left_suffix = R.string.time_left_suffix;
        public static final int time_left_unavailable = R.string.time_left_unavailable;
        public static final int title_back_issues = R.string.title_back_issues;
        public static final int title_by_same_author = R.string.title_by_same_author;
        public static final int updating_library = R.string.updating_library;
        public static final int view_cart = R.string.view_cart;
        public static final int yes = R.string.yes;
    }

    /**
     * A small group of ten string ids. Its cancel is the same R.string.cancel as StringIds.cancel.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int accept = R.string.accept;
        public static final int acceptNTurnOff = R.string.acceptNTurnOff;
        public static final int cancel = R.string.cancel;
        public static final int common_loading = R.string.common_loading;
        public static final int coolExplore = R.string.coolExplore;
        public static final int deleteThisMaturityFilter = R.string.deleteThisMaturityFilter;
        public static final int processing = R.string.processing;
        public static final int sensitiveContent = R.string.sensitiveContent;
        public static final int updateAppButton = R.string.updateAppButton;
        public static final int updateAppCoolExplore = R.string.updateAppCoolExplore;
    }

    /**
     * Holds R.style ids. A theme goes to places such as the Dialog(context, themeResId)
     * constructor. An animation style goes to Window.setWindowAnimations. Both are plain ints, so
     * the compiler cannot tell them apart.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int ACTIVE_TAB_STYLE = R.style.ACTIVE_TAB_STYLE;
        /**
         * DIALOG_ANIMATION, dialogAnimation and dialog_animation are three separate style entries.
         */
        public static final int DIALOG_ANIMATION = R.style.DIALOG_ANIMATION;
        /**
         * DIALOG_STYLE, dialog_style and dialog_theme are separate entries, as are
         * MODERN_DIALOG_STYLE and modern_dialog_theme.
         */
        public static final int DIALOG_STYLE = R.style.DIALOG_STYLE;
        public static final int INACTIVE_TAB_STYLE = R.style.INACTIVE_TAB_STYLE;
        public static final int MODERN_DIALOG_STYLE = R.style.MODERN_DIALOG_STYLE;
        public static final int WEB_VIEW_THEME = R.style.WEB_VIEW_THEME;
        public static final int ais_dialog = R.style.ais_dialog;
        public static final int articleWebView = R.style.articleWebView;
        public static final int device_list_dialog_theme = R.style.device_list_dialog_theme;
        public static final int dialogAnimation = R.style.dialogAnimation;
        public static final int dialog_animation = R.style.dialog_animation;
        public static final int dialog_style = R.style.dialog_style;
        public static final int dialog_theme = R.style.dialog_theme;
        public static final int guideDialogTheme = R.style.guideDialogTheme;
        public static final int home_dialog = R.style.home_dialog;
        public static final int messageDialogTheme = R.style.messageDialogTheme;
        public static final int modern_dialog_theme = R.style.modern_dialog_theme;
        public static final int packageDialogTheme = R.style.packageDialogTheme;
        public static final int prompt_dialog = R.style.prompt_dialog;
        public static final int registerDialogTheme = R.style.registerDialogTheme;
        /**
         * Shares its spelling with LayoutIds.signInDialog, but this one is a style id and that one
         * is a layout id.
         */
        public static final int signInDialog = R.style.signInDialog;
    }

    /**
     * Styleable ids come in two forms. An int[] lists the attributes for
     * Context.obtainStyledAttributes(attrs, array), and an int index picks one attribute out of
     * the TypedArray it returns. Call recycle() on that TypedArray once reading is done.
     */
    public static final class Styleables {

        private Styleables() {
        }

        /**
         * The field holds the same array object as R.styleable.ExpandableTextView, not a copy.
         * Writing into its elements would change what every reader of either name sees.
         */
        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
        /**
         * An index into the ExpandableTextView array.
         * TypedArray.getInt(ExpandableTextView_trimLength, fallback) returns the fallback when the
         * attribute is absent from the XML.
         */
        public static final int ExpandableTextView_trimLength = R.styleable.ExpandableTextView_trimLength;
        public static final int[] SpannedGridLayoutManager = R.styleable.SpannedGridLayoutManager;
        /**
         * The android_ part follows the styleable naming for attributes in the android namespace.
         * This index reads android:orientation as set on the view.
         */
        public static final int SpannedGridLayoutManager_android_orientation = R.styleable.SpannedGridLayoutManager_android_orientation;
        /**
         * Indexes into the SpannedGridLayoutManager array. aspectRatio is read with getFloat and
         * spanCount with getInt, each with a fallback for when the XML leaves it out.
         */
        public static final int SpannedGridLayoutManager_aspectRatio = R.styleable.SpannedGridLayoutManager_aspectRatio;
        public static final int SpannedGridLayoutManager_spanCount = R.styleable.SpannedGridLayoutManager_spanCount;
    }

    /**
     * Holds R.anim ids. Activity.overridePendingTransition(enterAnim, exitAnim) takes a pair,
     * called right after startActivity or finish. FragmentTransaction.setCustomAnimations takes
     * enter, exit, popEnter and popExit in that order.
     */
    public static final class TransitionAnimations {

        private TransitionAnimations() {
        }

        /**
         * enterAnimation and popExitAnimation fill two of the four setCustomAnimations slots. The
         * other two need ids from elsewhere or 0 for none.
         */
        public static final int enterAnimation = R.anim.enterAnimation;
        /**
         * nextIn and nextOut form the forward pair, previousIn and previousOut the backward pair.
         * Swapping the two ids within a pair reverses which screen animates in and which animates
         * out.
         */
        public static final int nextIn = R.anim.nextIn;
        public static final int nextOut = R.anim.nextOut;
        public static final int popExitAnimation = R.anim.popExitAnimation;
        public static final int previousIn = R.anim.previousIn;
        public static final int previousOut = R.anim.previousOut;
        /**
         * tab_enter and tab_exit are separate entries, used as an enter/exit pair like the ones
         * above.
         */
        public static final int tab_enter = R.anim.tab_enter;
        public static final int tab_exit = R.anim.tab_exit;
    }

    /**
     * Holds R.id ids. findViewById searches only the hierarchy it is called on and returns null
     * when the id is not in it. The same id can appear in several layouts, so the result depends
     * on which view tree is searched.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        /**
         * The capitalized ids come first in character order, from BODY_LAYOUT through VIEW_PAGER.
         * They are separate from the lowercase ids below, even where the words match.
         */
        public static final int BODY_LAYOUT = R.id.BODY_LAYOUT;
        public static final int CANCEL_BUTTON = R.id.CANCEL_BUTTON;
        public static final int CLOSE_BUTTON = R.id.CLOSE_BUTTON;
        public static final int CONTAINER = R.id.CONTAINER;
        public static final int CONTENT_CONTAINER = R.id.CONTENT_CONTAINER;
        public static final int DIALOG_LAYOUT = R.id.DIALOG_LAYOUT;
        public static final int DIVIDER = R.id.DIVIDER;
        public static final int EMAIL_FIELD = R.id.EMAIL_FIELD;
        public static final int END_SPACER = R.id.END_SPACER;
        public static final int FOOTER_LAYOUT = R.id.FOOTER_LAYOUT;
        public static final int MESSAGE_TEXT = R.id.MESSAGE_TEXT;
        public static final int NEGATIVE_BUTTON = R.id.NEGATIVE_BUTTON;
        public static final int NOTE_TEXT = R.id.NOTE_TEXT;
        public static final int POSITIVE_BUTTON = R.id.POSITIVE_BUTTON;
        public static final int PROGRESS_BAR = R.id.PROGRESS_BAR;
        /**
         * RECYCLER_VIEW, recyclerView and recycler_view are three ids. A layout declaring one of
         * them is not found by looking up the others.
         */
        public static final int RECYCLER_VIEW = R.id.RECYCLER_VIEW;
        public static final int SORT_MENU_ITEM = R.id.SORT_MENU_ITEM;
        public static final int START_SPACER = R.id.START_SPACER;
        public static final int SUBMIT_BUTTON = R.id.SUBMIT_BUTTON;
        public static final int SUBTITLE_CONTAINER = R.id.SUBTITLE_CONTAINER;
        /**
         * SWIPE_REFRESH, swipeRefreshLayout, swipe_layout, swipe_refresh and swipe_refresh_layout
         * are five separate ids. Only the one the inflated layout declares returns a view.
         */
        public static final int SWIPE_REFRESH = R.id.SWIPE_REFRESH;
        public static final int TAB_LIST = R.id.TAB_LIST;
        /**
         * TAB_STRIP, tabStrip and tab_strip are three ids, and TAB_LIST, tab_layout and tabs are
         * more.
         */
        public static final int TAB_STRIP = R.id.TAB_STRIP;
        public static final int TITLE_TEXT = R.id.TITLE_TEXT;
        /**
         * VIEW_PAGER, viewPager, view_pager and pager are four separate ids.
         */
        public static final int VIEW_PAGER = R.id.VIEW_PAGER;
        public static final int about_app_name = R.id.about_app_name;
        public static final int about_description_text = R.id.about_description_text;
        public static final int about_policy_row = R.id.about_policy_row;
        public static final int about_rate_row = R.id.about_rate_row;
        public static final int about_version = R.id.about_version;
        public static final int accountSignInText = R.id.accountSignInText;
        public static final int actionLayout = R.id.actionLayout;
        public static final int action_layout = R.id.action_layout;
        public static final int agreementOkButton = R.id.agreementOkButton;
        public static final int arrow_icon = R.id.arrow_icon;
        public static final int audioBooksSupportText = R.id.audioBooksSupportText;
        public static final int audio_container = R.id.audio_container;
        public static final int audio_list_view = R.id.audio_list_view;
        public static final int avatarImage = R.id.avatarImage;
        public static final int bannerImage = R.id.bannerImage;
        public static final int bannerIndicator = R.id.bannerIndicator;
        public static final int bannerPager = R.id.bannerPager;
        public static final int banner_image = R.id.banner_image;
        public static final int birthDateButton = R.id.birthDateButton;
        public static final int birthDateText = R.id.birthDateText;
        public static final int bookAuthor = R.id.bookAuthor;
        public static final int bookContainer = R.id.bookContainer;
        public static final int bookCover = R.id.bookCover;
        public static final int bookList = R.id.bookList;
        public static final int bookMore = R.id.bookMore;
        public static final int bookRating = R.id.bookRating;
        public static final int bookSubtitle = R.id.bookSubtitle;
        public static final int bookTitle = R.id.bookTitle;
        public static final int book_container = R.id.book_container;
        public static final int book_detail_container = R.id.book_detail_container;
        public static final int book_fragment_container = R.id.book_fragment_container;
        public static final int booksSupportText = R.id.booksSupportText;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int bottom_bar_label = R.id.bottom_bar_label;
        public static final int bt_connect_facebook = R.id.bt_connect_facebook;
        public static final int bt_later = R.id.bt_later;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_swipe_action = R.id.btn_swipe_action;
        public static final int buffet_package_item = R.id.buffet_package_item;
        public static final int buttonLayout = R.id.buttonLayout;
        public static final int button_back_issue = R.id.button_back_issue;
        public static final int button_cancel = R.id.button_cancel;
        public static final int button_confirm = R.id.button_confirm;
        public static final int button_related = R.id.button_related;
        public static final int button_submit = R.id.button_submit;
        public static final int button_view_all = R.id.button_view_all;
        public static final int buy_package_layout = R.id.buy_package_layout;
        public static final int cancelButton = R.id.cancelButton;
        public static final int categorySpinner = R.id.categorySpinner;
        public static final int checkbox_agreement = R.id.checkbox_agreement;
        public static final int closeButton = R.id.closeButton;
        public static final int closeLayout = R.id.closeLayout;
        public static final int close_button = R.id.close_button;
        public static final int codeImage = R.id.codeImage;
        public static final int codeInput = R.id.codeInput;
        public static final int companyNameText = R.id.companyNameText;
        public static final int confirmPasswordField = R.id.confirmPasswordField;
        public static final int confirm_password_edit_text = R.id.confirm_password_edit_text;
        public static final int container_issue_list = R.id.container_issue_list;
        public static final int container_layout = R.id.container_layout;
        public static final int container_user_also_bought = R.id.container_user_also_bought;
        public static final int content_container = R.id.content_container;
        public static final int content_layout = R.id.content_layout;
        public static final int cover = R.id.cover;
        public static final int cover_image = R.id.cover_image;
        public static final int cover_title_text = R.id.cover_title_text;
        public static final int currencyText = R.id.currencyText;
        public static final int currentPlanHeader = R.id.currentPlanHeader;
        public static final int currentPlanList = R.id.currentPlanList;
        public static final int current_password_edit_text = R.id.current_password_edit_text;
        public static final int description = R.id.description;
        public static final int detailLayout = R.id.detailLayout;
        public static final int detail_container = R.id.detail_container;
        public static final int detail_layout_container = R.id.detail_layout_container;
        /**
         * The device_ ids cover a list, its empty text, progress, header, title bar and close
         * button, plus the item's platform, version, time, machine id and remove button. Each is
         * looked up on the view that declares it.
         */
        public static final int device_list = R.id.device_list;
        public static final int device_list_close_button = R.id.device_list_close_button;
        public static final int device_list_empty_text = R.id.device_list_empty_text;
        public static final int device_list_header_text = R.id.device_list_header_text;
        public static final int device_list_progress = R.id.device_list_progress;
        public static final int device_list_title_bar = R.id.device_list_title_bar;
        public static final int device_machine_id = R.id.device_machine_id;
        public static final int device_platform = R.id.device_platform;
        public static final int device_remove_button = R.id.device_remove_button;
        public static final int device_time = R.id.device_time;
        public static final int device_version = R.id.device_version;
        /**
         * dialog_message and dialog_title here are view ids. StringIds has string entries with the
         * same names. setText(ViewIds.dialog_message) looks up a string by the view id and fails
         * with Resources.NotFoundException when no string has that id.
         */
        public static final int dialog_body = R.id.dialog_body;
        public static final int dialog_close_button = R.id.dialog_close_button;
        public static final int dialog_content = R.id.dialog_content;
        public static final int dialog_divider = R.id.dialog_divider;
        public static final int dialog_footer = R.id.dialog_footer;
        public static final int dialog_list = R.id.dialog_list;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_message_container = R.id.dialog_message_container;
        public static final int dialog_negative_button = R.id.dialog_negative_button;
        public static final int dialog_positive_button = R.id.dialog_positive_button;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_wrap_space_bottom = R.id.dialog_wrap_space_bottom;
        public static final int dialog_wrap_space_top = R.id.dialog_wrap_space_top;
        public static final int dialog_wrapper = R.id.dialog_wrapper;
        public static final int discountListView = R.id.discountListView;
        public static final int disneysSupportText = R.id.disneysSupportText;
        public static final int displayNameText = R.id.displayNameText;
        public static final int divider = R.id.divider;
        public static final int divider_image = R.id.divider_image;
        public static final int dots_container = R.id.dots_container;
        public static final int edit_code = R.id.edit_code;
        public static final int edit_phone = R.id.edit_phone;
        public static final int edit_phone_number = R.id.edit_phone_number;
        public static final int emailField = R.id.emailField;
        public static final int emailInput = R.id.emailInput;
        public static final int emptyContainer = R.id.emptyContainer;
        public static final int emptyDescription = R.id.emptyDescription;
        public static final int emptyLayout = R.id.emptyLayout;
        public static final int emptyText = R.id.emptyText;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_view = R.id.empty_view;
        public static final int endDateText = R.id.endDateText;
        public static final int explore_container = R.id.explore_container;
        public static final int explore_item_check = R.id.explore_item_check;
        public static final int explore_item_icon = R.id.explore_item_icon;
        public static final int explore_item_title = R.id.explore_item_title;
        public static final int explore_pager = R.id.explore_pager;
        public static final int explore_tabs = R.id.explore_tabs;
        public static final int extra_icon = R.id.extra_icon;
        public static final int facebookLoginLayout = R.id.facebookLoginLayout;
        public static final int facebookLoginText = R.id.facebookLoginText;
        /**
         * femaleRadio and maleRadio sit with genderGroup. RadioGroup.getCheckedRadioButtonId()
         * returns one of these ids, or -1 when nothing is checked, so a -1 case is needed.
         */
        public static final int femaleRadio = R.id.femaleRadio;
        public static final int filter_button = R.id.filter_button;
        public static final int filter_list = R.id.filter_list;
        public static final int firstNameField = R.id.firstNameField;
        public static final int first_price_item = R.id.first_price_item;
        public static final int followContainer = R.id.followContainer;
        public static final int followLabel = R.id.followLabel;
        public static final int followProgress = R.id.followProgress;
        public static final int follow_button = R.id.follow_button;
        public static final int follow_container = R.id.follow_container;
        public static final int follow_layout = R.id.follow_layout;
        public static final int follow_progress = R.id.follow_progress;
        public static final int follow_text = R.id.follow_text;
        public static final int footer_layout = R.id.footer_layout;
        public static final int forgotPasswordText = R.id.forgotPasswordText;
        public static final int formLayout = R.id.formLayout;
        public static final int fragment_container = R.id.fragment_container;
        public static final int freemiumAction = R.id.freemiumAction;
        public static final int freemiumDescription = R.id.freemiumDescription;
        public static final int freemiumImage = R.id.freemiumImage;
        public static final int freemiumTitle = R.id.freemiumTitle;
        public static final int freemium_extend_action = R.id.freemium_extend_action;
        public static final int freemium_extend_subtitle = R.id.freemium_extend_subtitle;
        public static final int freemium_extend_thumbnail = R.id.freemium_extend_thumbnail;
        public static final int freemium_extend_timer = R.id.freemium_extend_timer;
        public static final int freemium_extend_title = R.id.freemium_extend_title;
        public static final int freemium_time_up_description = R.id.freemium_time_up_description;
        public static final int freemium_time_up_thumbnail = R.id.freemium_time_up_thumbnail;
        public static final int freemium_time_up_timer = R.id.freemium_time_up_timer;
        /**
         * Same name as StringIds.freemium_time_up_title, but this is a view id. Passing it to
         * setText(int) looks up a string by the view id and fails with Resources.NotFoundException
         * when no string has that id.
         */
        public static final int freemium_time_up_title = R.id.freemium_time_up_title;
        public static final int fullNameText = R.id.fullNameText;
        public static final int gallery = R.id.gallery;
        public static final int galleryGrid = R.id.galleryGrid;
        public static final int galleryList = R.id.galleryList;
        public static final int genderGroup = R.id.genderGroup;
        public static final int grid_view = R.id.grid_view;
        public static final int guideAboutText = R.id.guideAboutText;
        public static final int guideBackgroundImage = R.id.guideBackgroundImage;
        public static final int guideIndicators = R.id.guideIndicators;
        public static final int guideLeftImage = R.id.guideLeftImage;
        public static final int guideNoteText = R.id.guideNoteText;
        public static final int guidePager = R.id.guidePager;
        public static final int guidePriceImage = R.id.guidePriceImage;
        public static final int guideRightImage = R.id.guideRightImage;
        public static final int guideTitleImage = R.id.guideTitleImage;
        public static final int guideTitleText = R.id.guideTitleText;
        public static final int headerLayout = R.id.headerLayout;
        public static final int headerPanel = R.id.headerPanel;
        public static final int header_container = R.id.header_container;
        public static final int hiddenSection = R.id.hiddenSection;
        public static final int hintText = R.id.hintText;
        public static final int horizontalItemRecyclerView = R.id.horizontalItemRecyclerView;
        public static final int horizontalMainRecyclerView = R.id.horizontalMainRecyclerView;
        public static final int horizontalSectionLayout = R.id.horizontalSectionLayout;
        public static final int icon_image = R.id.icon_image;
        public static final int image_avatar = R.id.image_avatar;
        public static final int image_cover = R.id.image_cover;
        public static final int image_widget_icon = R.id.image_widget_icon;
        public static final int img_action = R.id.img_action;
        public static final int img_audio_sample = R.id.img_audio_sample;
        public static final int img_book_cover = R.id.img_book_cover;
        public static final int img_checked = R.id.img_checked;
        public static final int img_flag = R.id.img_flag;
        public static final int img_payment = R.id.img_payment;
        public static final int indicatorContainer = R.id.indicatorContainer;
        public static final int indicator_layout = R.id.indicator_layout;
        public static final int info_container = R.id.info_container;
        public static final int instructorImage = R.id.instructorImage;
        public static final int instructorName = R.id.instructorName;
        public static final int issue_info_container = R.id.issue_info_container;
        public static final int issue_info_date = R.id.issue_info_date;
        public static final int issue_info_secondary_title = R.id.issue_info_secondary_title;
        public static final int issue_info_subtitle = R.id.issue_info_subtitle;
        public static final int issue_info_title = R.id.issue_info_title;
        public static final int itemCover = R.id.itemCover;
        public static final int itemMenuIcon = R.id.itemMenuIcon;
        public static final int itemMenuLayout = R.id.itemMenuLayout;
        public static final int itemSubTitle = R.id.itemSubTitle;
        public static final int itemTitle = R.id.itemTitle;
        public static final int iv_badge = R.id.iv_badge;
        public static final int iv_cover = R.id.iv_cover;
        public static final int iv_explore_badge = R.id.iv_explore_badge;
        public static final int iv_explore_icon = R.id.iv_explore_icon;
        public static final int iv_play_sample = R.id.iv_play_sample;
        public static final int lastNameField = R.id.lastNameField;
        public static final int laterText = R.id.laterText;
        public static final int latest_button = R.id.latest_button;
        public static final int layout_action = R.id.layout_action;
        public static final int layout_explore_root = R.id.layout_explore_root;
        public static final int layout_item_click = R.id.layout_item_click;
        public static final int layout_report = R.id.layout_report;
        public static final int layout_sample = R.id.layout_sample;
        public static final int layout_section = R.id.layout_section;
        public static final int layout_terms = R.id.layout_terms;
        public static final int layout_user_also_bought = R.id.layout_user_also_bought;
        public static final int layout_widget_action = R.id.layout_widget_action;
        public static final int listContainer = R.id.listContainer;
        public static final int listPanel = R.id.listPanel;
        public static final int list_items = R.id.list_items;
        public static final int list_payment = R.id.list_payment;
        public static final int list_view = R.id.list_view;
        public static final int ll_menu = R.id.ll_menu;
        public static final int magazine_container = R.id.magazine_container;
        public static final int magazine_detail_container = R.id.magazine_detail_container;
        public static final int magazine_fragment_container = R.id.magazine_fragment_container;
        public static final int magazinesSupportText = R.id.magazinesSupportText;
        public static final int maleRadio = R.id.maleRadio;
        public static final int media_preview = R.id.media_preview;
        public static final int menu_button = R.id.menu_button;
        public static final int messageContainer = R.id.messageContainer;
        public static final int messageText = R.id.messageText;
        public static final int message_text = R.id.message_text;
        public static final int moreText = R.id.moreText;
        public static final int more_text = R.id.more_text;
        public static final int nameInput = R.id.nameInput;
        public static final int name_text = R.id.name_text;
        public static final int new_password_edit_text = R.id.new_password_edit_text;
        public static final int newspaper_container = R.id.newspaper_container;
        public static final int newspapersSupportText = R.id.newspapersSupportText;
        public static final int next_button = R.id.next_button;
        public static final int offlineText = R.id.offlineText;
        public static final int oneday_currency_text = R.id.oneday_currency_text;
        public static final int oneday_price_text = R.id.oneday_price_text;
        public static final int otherPlanHeader = R.id.otherPlanHeader;
        public static final int otherPlanList = R.id.otherPlanList;
        public static final int other_issue_cover = R.id.other_issue_cover;
        public static final int other_issue_recycler_view = R.id.other_issue_recycler_view;
        public static final int other_issue_title = R.id.other_issue_title;
        public static final int other_issues_container = R.id.other_issues_container;
        public static final int other_issues_list = R.id.other_issues_list;
        public static final int overlay_view = R.id.overlay_view;
        public static final int packageIcon = R.id.packageIcon;
        public static final int packageNameDescText = R.id.packageNameDescText;
        public static final int packageNameText = R.id.packageNameText;
        public static final int packageTypeText = R.id.packageTypeText;
        public static final int package_description = R.id.package_description;
        public static final int package_details = R.id.package_details;
        public static final int package_header = R.id.package_header;
        public static final int package_icon = R.id.package_icon;
        public static final int package_name_item = R.id.package_name_item;
        public static final int package_supported = R.id.package_supported;
        public static final int package_text = R.id.package_text;
        public static final int pager = R.id.pager;
        public static final int pager_recycler_view = R.id.pager_recycler_view;
        public static final int passwordField = R.id.passwordField;
        public static final int passwordInput = R.id.passwordInput;
        public static final int password_close_button = R.id.password_close_button;
        public static final int password_submit_button = R.id.password_submit_button;
        public static final int payButton = R.id.payButton;
        public static final int play_button = R.id.play_button;
        public static final int pointsLayout = R.id.pointsLayout;
        public static final int pointsText = R.id.pointsText;
        public static final int previous_button = R.id.previous_button;
        public static final int priceText = R.id.priceText;
        public static final int price_text = R.id.price_text;
        public static final int privacyLink = R.id.privacyLink;
        public static final int privacyLinkAlt = R.id.privacyLinkAlt;
        public static final int profileLayout = R.id.profileLayout;
        /**
         * progressBar, progress_bar, progress_loading and PROGRESS_BAR are four separate ids.
         * Showing or hiding progress works only with the one the layout declares.
         */
        public static final int progressBar = R.id.progressBar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_loading = R.id.progress_loading;
        public static final int promotionCard = R.id.promotionCard;
        public static final int promotionCountdown = R.id.promotionCountdown;
        public static final int promotionImage = R.id.promotionImage;
        public static final int promotionRecycler = R.id.promotionRecycler;
        public static final int promotion_description_text = R.id.promotion_description_text;
        public static final int promotion_extra_text = R.id.promotion_extra_text;
        public static final int promotion_image = R.id.promotion_image;
        public static final int promotion_price_text = R.id.promotion_price_text;
        public static final int promotion_subtitle_text = R.id.promotion_subtitle_text;
        public static final int promotion_text = R.id.promotion_text;
        public static final int promotion_title_container = R.id.promotion_title_container;
        public static final int promotion_title_text = R.id.promotion_title_text;
        public static final int prompt_close = R.id.prompt_close;
        public static final int prompt_root = R.id.prompt_root;
        public static final int prompt_text = R.id.prompt_text;
        public static final int purchase_badge_container = R.id.purchase_badge_container;
        public static final int purchase_badge_text = R.id.purchase_badge_text;
        public static final int quotaText = R.id.quotaText;
        /**
         * radio_onetime and radio_regular read back like the gender buttons.
         * getCheckedRadioButtonId returns one of them or -1.
         */
        public static final int radio_onetime = R.id.radio_onetime;
        public static final int radio_regular = R.id.radio_regular;
        public static final int rank_button = R.id.rank_button;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_widgets = R.id.recycler_widgets;
        public static final int redeemButton = R.id.redeemButton;
        public static final int registerButton = R.id.registerButton;
        public static final int registerText = R.id.registerText;
        public static final int restoreButton = R.id.restoreButton;
        public static final int review_body_edit_text = R.id.review_body_edit_text;
        public static final int review_container = R.id.review_container;
        public static final int review_count_text = R.id.review_count_text;
        public static final int review_dismiss_image = R.id.review_dismiss_image;
        public static final int review_rating_bar = R.id.review_rating_bar;
        public static final int review_title_edit_text = R.id.review_title_edit_text;
        public static final int review_title_text = R.id.review_title_text;
        public static final int root_layout = R.id.root_layout;
        public static final int scroll_view = R.id.scroll_view;
        public static final int second_price_item = R.id.second_price_item;
        public static final int sectionRecyclerView = R.id.sectionRecyclerView;
        public static final int sectionSeeMore = R.id.sectionSeeMore;
        public static final int sectionTitle = R.id.sectionTitle;
        public static final int setting_item_click_area = R.id.setting_item_click_area;
        public static final int setting_item_container = R.id.setting_item_container;
        public static final int setting_item_counter = R.id.setting_item_counter;
        public static final int setting_item_detail = R.id.setting_item_detail;
        public static final int setting_item_icon = R.id.setting_item_icon;
        public static final int setting_item_info = R.id.setting_item_info;
        public static final int setting_item_label = R.id.setting_item_label;
        public static final int setting_item_submenu = R.id.setting_item_submenu;
        public static final int setting_item_subtitle = R.id.setting_item_subtitle;
        public static final int setting_item_title = R.id.setting_item_title;
        public static final int settingsButton = R.id.settingsButton;
        public static final int share_container = R.id.share_container;
        public static final int shopButton = R.id.shopButton;
        public static final int shortNameButton = R.id.shortNameButton;
        public static final int showMore = R.id.showMore;
        public static final int signInButton = R.id.signInButton;
        /**
         * The skillLane and skilllane_ ids differ in case and are separate entries. skillLaneTitle
         * and skilllane_title are two ids.
         */
        public static final int skillLaneCamp = R.id.skillLaneCamp;
        public static final int skillLaneConnectButton = R.id.skillLaneConnectButton;
        public static final int skillLaneDisconnectButton = R.id.skillLaneDisconnectButton;
        public static final int skillLaneNameText = R.id.skillLaneNameText;
        public static final int skillLaneTitle = R.id.skillLaneTitle;
        public static final int skilllane_action_layout = R.id.skilllane_action_layout;
        public static final int skilllane_cover = R.id.skilllane_cover;
        public static final int skilllane_subtitle = R.id.skilllane_subtitle;
        public static final int skilllane_title = R.id.skilllane_title;
        public static final int slide_more_text = R.id.slide_more_text;
        public static final int slide_recycler_view = R.id.slide_recycler_view;
        public static final int slide_title_text = R.id.slide_title_text;
        public static final int sort_option_layout = R.id.sort_option_layout;
        public static final int statusText = R.id.statusText;
        public static final int sticky_list = R.id.sticky_list;
        public static final int store_button = R.id.store_button;
        public static final int strikeText = R.id.strikeText;
        public static final int submitButton = R.id.submitButton;
        public static final int submit_review_button = R.id.submit_review_button;
        public static final int subtitle = R.id.subtitle;
        public static final int subtitleText = R.id.subtitleText;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int supportDetailsText = R.id.supportDetailsText;
        public static final int supportPhoneText = R.id.supportPhoneText;
        public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int swipe_refresh = R.id.swipe_refresh;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int switch_selected = R.id.switch_selected;
        public static final int tabStrip = R.id.tabStrip;
        public static final int tab_layout = R.id.tab_layout;
        public static final int tab_picker_icon = R.id.tab_picker_icon;
        public static final int tab_picker_item = R.id.tab_picker_item;
        public static final int tab_picker_list = R.id.tab_picker_list;
        public static final int tab_picker_title = R.id.tab_picker_title;
        public static final int tab_strip = R.id.tab_strip;
        public static final int tabs = R.id.tabs;
        public static final int termsButton = R.id.termsButton;
        public static final int termsCheckBox = R.id.termsCheckBox;
        public static final int termsCloseButton = R.id.termsCloseButton;
        public static final int termsLink = R.id.termsLink;
        public static final int termsLinkAlt = R.id.termsLinkAlt;
        public static final int termsText = R.id.termsText;
        public static final int text_date = R.id.text_date;
        public static final int text_head = R.id.text_head;
        public static final int text_info = R.id.text_info;
        public static final int text_message = R.id.text_message;
        public static final int text_section_title = R.id.text_section_title;
        public static final int text_see_all = R.id.text_see_all;
        public static final int text_see_more = R.id.text_see_more;
        public static final int text_tail = R.id.text_tail;
        public static final int text_terms = R.id.text_terms;
        public static final int text_title = R.id.text_title;
        public static final int text_widget_subtitle = R.id.text_widget_subtitle;
        public static final int text_widget_title = R.id.text_widget_title;
        public static final int timeLayout = R.id.timeLayout;
        public static final int time_bar = R.id.time_bar;
        public static final int time_left_text = R.id.time_left_text;
        public static final int time_text = R.id.time_text;
        public static final int title = R.id.title;
        public static final int titleText = R.id.titleText;
        public static final int title_button = R.id.title_button;
        public static final int title_text = R.id.title_text;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_catalog_name = R.id.tv_catalog_name;
        public static final int tv_explore_name = R.id.tv_explore_name;
        public static final int tv_explore_title = R.id.tv_explore_title;
        public static final int tv_magazine_name = R.id.tv_magazine_name;
        public static final int tv_seemore = R.id.tv_seemore;
        public static final int tv_subtitle = R.id.tv_subtitle;
        public static final int tv_title = R.id.tv_title;
        public static final int txt_author = R.id.txt_author;
        public static final int txt_content = R.id.txt_content;
        public static final int txt_payment_name = R.id.txt_payment_name;
        public static final int txt_price = R.id.txt_price;
        public static final int txt_primary = R.id.txt_primary;
        public static final int txt_promo = R.id.txt_promo;
        public static final int txt_secondary = R.id.txt_secondary;
        public static final int txt_tertiary = R.id.txt_tertiary;
        public static final int txt_title = R.id.txt_title;
        public static final int unitText = R.id.unitText;
        public static final int updateButton = R.id.updateButton;
        /**
         * The usage_ ids name a title, description, value, status, two seek bars, two switches, a
         * button, a progress bar, a spinner and two option layouts. Each is found only in a layout
         * that declares it.
         */
        public static final int usage_action_button = R.id.usage_action_button;
        public static final int usage_description = R.id.usage_description;
        public static final int usage_extra_options_layout = R.id.usage_extra_options_layout;
        public static final int usage_options_layout = R.id.usage_options_layout;
        public static final int usage_primary_seek_bar = R.id.usage_primary_seek_bar;
        public static final int usage_primary_switch = R.id.usage_primary_switch;
        public static final int usage_progress_bar = R.id.usage_progress_bar;
        public static final int usage_secondary_seek_bar = R.id.usage_secondary_seek_bar;
        public static final int usage_secondary_switch = R.id.usage_secondary_switch;
        public static final int usage_spinner = R.id.usage_spinner;
        public static final int usage_status = R.id.usage_status;
        public static final int usage_title = R.id.usage_title;
        public static final int usage_value = R.id.usage_value;
        public static final int userProfileRoot = R.id.userProfileRoot;
        public static final int viewPackageButton = R.id.viewPackageButton;
        public static final int viewPager = R.id.viewPager;
        public static final int viewSwitcher = R.id.viewSwitcher;
        public static final int view_pager = R.id.view_pager;
        public static final int view_title_line = R.id.view_title_line;
        public static final int widgetImage = R.id.widgetImage;
        public static final int widgetTitle = R.id.widgetTitle;
    }

    /**
     * Named like R's own nested classes. A bare bool.flag_audio_is_wishlist resolves to whichever
     * class named bool the file imports; writing AppResources.bool or R.bool makes the choice
     * explicit.
     */
    public static final class bool {

        private bool() {
        }

        public static final int flag_audio_is_wishlist = R.bool.flag_audio_is_wishlist;
    }

    public static final class dimen {

        private dimen() {
        }

        /**
         * Separate from the indicator heights in DimenResources. It is read as a pixel size in the
         * same way.
         */
        public static final int tabIndicatorSide = R.dimen.tabIndicatorSide;
    }

    /**
     * Holds more R.drawable ids. icon_email, icon_line and icon_fb are separate entries from
     * ImageRes's ic_email, ic_line and ic_facebook.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int feature_gallery_indicator_background = R.drawable.feature_gallery_indicator_background;
        public static final int icon_book_loading = R.drawable.icon_book_loading;
        public static final int icon_bookmark = R.drawable.icon_bookmark;
        public static final int icon_cloud = R.drawable.icon_cloud;
        public static final int icon_email = R.drawable.icon_email;
        public static final int icon_fb = R.drawable.icon_fb;
        public static final int icon_line = R.drawable.icon_line;
        public static final int icon_listen_now = R.drawable.icon_listen_now;
        public static final int icon_login = R.drawable.icon_login;
        public static final int icon_message = R.drawable.icon_message;
        public static final int icon_sample = R.drawable.icon_sample;
        public static final int icon_tw = R.drawable.icon_tw;
    }

    /**
     * Holds more R.id ids. grid_view reads the same R.id.grid_view as ViewIds.grid_view, so both
     * names find the same view. moreButton and moreButton1 are two separate ids.
     */
    public static final class id {

        private id() {
        }

        public static final int authorView = R.id.authorView;
        public static final int bookImage = R.id.bookImage;
        public static final int grid_view = R.id.grid_view;
        public static final int moreButton = R.id.moreButton;
        public static final int moreButton1 = R.id.moreButton1;
        public static final int myGallery = R.id.myGallery;
        public static final int overlayImage = R.id.overlayImage;
        public static final int subtitleView = R.id.subtitleView;
        public static final int tabPanel = R.id.tabPanel;
        public static final int titleView = R.id.titleView;
    }

    /**
     * Holds more R.layout ids, inflated like LayoutIds. audio_item_feature and
     * audio_item_feature_banner are two separate layouts.
     */
    public static final class layout {

        private layout() {
        }

        public static final int audio_feature_gallery = R.layout.audio_feature_gallery;
        public static final int audio_item_feature = R.layout.audio_item_feature;
        public static final int audio_item_feature_banner = R.layout.audio_item_feature_banner;
        public static final int feature_gallery_item_bookgroup = R.layout.feature_gallery_item_bookgroup;
        public static final int popup_menu_dialog_custom = R.layout.popup_menu_dialog_custom;
    }

    /**
     * Holds more R.string ids, read with getString. remove_from_wishlist reads the same R.string
     * entry as StringIds.remove_from_wishlist.
     */
    public static final class string {

        private string() {
        }

        public static final int audio_require_login_message = R.string.audio_require_login_message;
        public static final int audio_text_line = R.string.audio_text_line;
        public static final int audio_text_login = R.string.audio_text_login;
        public static final int audio_text_more = R.string.audio_text_more;
        public static final int audio_wishlist_text = R.string.audio_wishlist_text;
        public static final int available_in_bundle = R.string.available_in_bundle;
        public static final int login_dialog_title = R.string.login_dialog_title;
        public static final int obbee_appKey = R.string.obbee_appKey;
        public static final int obbee_developer_id = R.string.obbee_developer_id;
        public static final int profile_text = R.string.profile_text;
        public static final int remove_from_wishlist = R.string.remove_from_wishlist;
    }
}
