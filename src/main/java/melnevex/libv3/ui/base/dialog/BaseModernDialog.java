/*
 * Builds a full-screen Android dialog from a shared frame layout. Subclasses add their own content
 * and bind their views, and a parcelable builder supplies the settings: button texts, colors,
 * enabled and visible flags, title and HTML message. Each constructor stores the builder before
 * setupView, because createContentView runs initDialogLayout, then applyBuilderState, then
 * resizeWrapper and fillWindow, all reading that builder. Button clicks and cancels go to the
 * builder's DialogCallback. refreshLayout and scheduleRelayout re-run the sizing and state steps
 * on an existing dialog.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

import melnevex.lib.utils.LanguageManager;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.ColorUtils;

public abstract class BaseModernDialog<T extends BaseModernDialog> extends Dialog {
    public static String CALLBACK_KEY = "CALLBACK";
    protected static String BUILDER_KEY = "BUILDER";
    private static final String TAG = "BaseModernDialog";
    protected TextView titleView;
    protected TextView messageView;
    protected TextView footerView;
    protected TextView negativeButton;
    protected TextView positiveButton;
    protected View rootView;
    protected ViewGroup contentContainer;
    protected ViewGroup messageContainer;
    protected ImageView closeButton;
    protected LinearLayout bodyLayout;
    protected LinearLayout wrapperLayout;
    protected View dividerView;
    /**
     * Used at the start of createContentView to compare its stored locale with the locale of the
     * current resource configuration.
     */
    protected LanguageManager localeManager = new LanguageManager();
    /**
     * Read on every applyBuilderState and adjustLayoutSize call and inside the click and cancel
     * listeners, so later changes show up after refreshLayout. It must be assigned before
     * setupView runs.
     */
    protected BaseBuilder builder;
    /**
     * Set only by the cancelable constructor. The cancel listener from createContentView or
     * setupCancelListener calls it after the builder callback.
     */
    private OnCancelListener externalCancelListener;

    /**
     * The builder is assigned before setupView, because createContentView dereferences it through
     * adjustLayoutSize and applyBuilderState.
     */
    protected BaseModernDialog(@NonNull Context context, int themeResId, BaseBuilder<T> builder) {
        super(context, themeResId);
        this.builder = builder;
        setupView(context);
    }

    /**
     * Uses the library's modern dialog theme instead of a caller-supplied theme id.
     */
    public BaseModernDialog(@NonNull Context context, BaseBuilder<T> builder) {
        super(
                context,
                melnevex.libv3.AppResources.StyleIds.modern_dialog_theme
        );
        this.builder = builder;
        setupView(context);
    }

    /**
     * The platform registers cancelListener directly in super. createContentView then replaces
     * that registration with a wrapper, which is why the listener is also kept in
     * externalCancelListener.
     */
    protected BaseModernDialog(
            @NonNull Context context,
            boolean cancelable,
            @Nullable OnCancelListener cancelListener, BaseBuilder<T> builder) {
        super(context, cancelable, cancelListener);
        this.builder = builder;
        this.externalCancelListener = cancelListener;
        setupView(context);
    }

    private void setupView(Context context) {
        View view = createContentView(LayoutInflater.from(context));
        // The window feature is requested before setContentView attaches the built view. Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    /**
     * The window is resized again after super.show, so the shown window fills the screen even
     * though fillWindow already ran during construction.
     */
    @Override
    public void show() {
        super.show();
        fillWindow();
    }

    protected View createContentView(LayoutInflater inflater) {

        // Re-apply the saved locale when the current configuration uses another one
        if(
                !localeManager.getLocale(getContext())
                              .getDisplayName()
                              .equalsIgnoreCase(
                                      getContext()
                                              .getResources()
                                              .getConfiguration().locale.getDisplayName())) {
            // The two locales are compared by display name, ignoring case. Any difference in the
            // shown names causes the manager's locale to be saved again.
            localeManager.saveLocale(getContext(), localeManager.getLocale(getContext()));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // With a non-null root and no attach flag, inflate attaches the layout to the new
        // LinearLayout and returns that LinearLayout. rootView is that wrapper, and the lookups
        // below search inside it.
        rootView = inflater.inflate(
                AppResources.LayoutIds.base_modern_dialog, new LinearLayout(getContext()));
        rootView.setLayoutParams(params);

        wrapperLayout = (LinearLayout) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_wrapper);
        bodyLayout = (LinearLayout) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_body);
        // Empties the body so that the message layout added by inflateContent in initDialogLayout
        // is its only content.
        bodyLayout.removeAllViews();
        contentContainer = (ViewGroup) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_content);
        dividerView = rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_divider);
        dividerView.setVisibility(View.VISIBLE);

        positiveButton = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_positive_button);
        negativeButton = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_negative_button);

        closeButton = (ImageView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_close_button);
        // A view holds one click listener, so applyBuilderState replaces this plain dismiss with
        // one that also reports onCancel to the callback.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initDialogLayout must come first: it binds titleView, messageView and messageContainer,
        // which applyBuilderState writes to when the builder has a title or message.
        initDialogLayout();
        applyBuilderState();
        resizeWrapper();
        fillWindow();

        // Replaces any cancel listener given to the platform constructor. It notifies the builder
        // callback first and the external listener second.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(
                        builder != null && builder.getCallback() != null) {
                    builder.getCallback().onCancel(BaseModernDialog.this);
                }
                if(
                        externalCancelListener != null) {
                    externalCancelListener.onCancel(dialog);
                }
            }
        });

        return rootView;
    }

    /**
     * Shrinks the wrapper to its content. This reverses nothing set by fillWindow, which changes
     * only the window size.
     */
    private void resizeWrapper() {
        wrapperLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        wrapperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        wrapperLayout.requestLayout();
        wrapperLayout.invalidate();
    }

    /**
     * Re-applies sizing, view lookups, subclass binding and builder state without inflating again.
     * Call it after changing the builder on a built dialog.
     */
    public void refreshLayout() {
        adjustLayoutSize();
        bindViews(bodyLayout);
        bindContent(contentContainer);
        applyBuilderState();
    }

    /**
     * For nullable settings, null leaves the view as inflated. The plain boolean enabled flags are
     * applied on every call.
     */
    private void applyBuilderState() {
        if(
                builder.getButtonColor() != null) {
            positiveButton.setBackgroundColor(builder.getButtonColor());
            // The text color is picked against the custom button color, so the label stays
            // readable on that background.
            positiveButton.setTextColor(ColorUtils.getContrastTextColor(builder.getButtonColor()));
        }
        if(
                builder.isPositiveEnabled()) {
            positiveButton.setEnabled(true);
        } else {
            positiveButton.setEnabled(false);
        }

        if(
                builder.isNegativeEnabled()) {
            negativeButton.setEnabled(true);
        } else {
            negativeButton.setEnabled(false);
        }

        if(
                builder.getPositiveText() != null) {
            positiveButton.setText(builder.getPositiveText());
        }

        if(
                builder.getNegativeText() != null) {
            negativeButton.setText(builder.getNegativeText());
        }

        // The confirm listener is installed only while the positive button is enabled. It reports
        // onConfirm and then dismisses.
        if(
                builder.isPositiveEnabled()) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(
                            builder.getCallback() != null) {
                        builder.getCallback().onConfirm(BaseModernDialog.this);
                    }
                    dismiss();
                }
            });

        }

        // dismiss does not fire the dialog's OnCancelListener, so closing reports onCancel exactly
        // once, through this listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(
                        builder.getCallback() != null) {
                    builder.getCallback().onCancel(BaseModernDialog.this);
                }
                dismiss();
            }
        });

        if(
                builder.isNegativeEnabled()) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(
                            builder.getCallback() != null) {
                        builder.getCallback()
                               .onSecondaryClick(BaseModernDialog.this);
                    }
                    dismiss();
                }
            });
        }

        // A null message leaves the container untouched and an empty string hides it. Otherwise
        // the text is parsed as HTML, so "<b>Hi</b>" shows a bold "Hi".
        if(
                builder.getMessage() != null) {
            if(
                    !TextUtils.isEmpty(builder.getMessage())) {
                messageContainer.setVisibility(View.VISIBLE);
                messageView.setText(fromHtml(builder.getMessage()));
            } else {
                messageContainer.setVisibility(View.GONE);
            }
        }

        if(
                builder.getTitle() != null) {
            titleView.setText(fromHtml(builder.getTitle()));
        }

        if(
                builder.getPositiveVisible() != null) {
            positiveButton.setVisibility(
                    builder.getPositiveVisible() ? View.VISIBLE : View.GONE);
        }

        if(
                builder.getCloseVisible() != null) {
            // The close button becomes INVISIBLE rather than GONE, so it keeps its space. The
            // positive button and divider below use GONE instead.
            closeButton.setVisibility(builder.getCloseVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        if(
                builder.getDividerVisible() != null) {
            dividerView.setVisibility(
                    builder.getDividerVisible() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Order of steps: subclass content goes into contentContainer, the message layout goes into
     * the body, sizes are set, common views are found, the subclass binds its own views, and the
     * negative button gets its accent background.
     */
    private void initDialogLayout() {

        createContent(contentContainer);
        inflateContent(bodyLayout);
        adjustLayoutSize();
        bindViews(bodyLayout);
        bindContent(contentContainer);

        // The negative button's text color is chosen to contrast with the accent color used for
        // the background.
        setButtonBackground(createButtonBackground(), getAccentColor(),
                            ColorUtils.getContrastTextColor(getAccentColor()));
    }

    /**
     * With wrapContent, the top and bottom spacer views are shown and the content container
     * shrinks to its content. Otherwise both spacers are hidden and the container keeps its
     * inflated size.
     */
    protected void adjustLayoutSize() {
        if(
                builder.isWrapContent()) {
            rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_wrap_space_top).setVisibility(View.VISIBLE);
            rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_wrap_space_bottom).setVisibility(View.VISIBLE);
            if(
                    contentContainer != null) {
                ViewGroup.LayoutParams params = contentContainer.getLayoutParams();

                if(
                        params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentContainer.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    contentContainer.setLayoutParams(p);
                }
            }
        } else {
            rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_wrap_space_top).setVisibility(View.GONE);
            rootView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_wrap_space_bottom).setVisibility(View.GONE);
        }
        // The body is always set to wrap its content. If it already has layout params, they are
        // changed in place without calling setLayoutParams.
        if(
                bodyLayout != null) {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();

            if(
                    params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentContainer.requestLayout();
                contentContainer.invalidate();
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                bodyLayout.setLayoutParams(p);
                bodyLayout.requestLayout();
                bodyLayout.invalidate();
            }
        }
    }

    protected StateListDrawable createButtonBackground() {
        // At a display density of 2.0, 10 dp gives 20 px of corner radius.
        int radius = dpToPx(10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getAccentColor());
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // top corners stay square and the bottom corners are rounded.
        background.setCornerRadii(new float[]{
                0, 0, 0, 0,
                radius, radius, radius, radius
        });
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(ColorUtils.darken(getAccentColor()));
        pressedBackground.setCornerRadii(new float[]{
                0, 0, 0, 0,
                radius, radius, radius, radius
        });
        StateListDrawable builderColor = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The pressed entry must
        // therefore come before the empty set, which matches every state.
        builderColor.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        builderColor.addState(new int[]{}, background);
        return builderColor;
    }

    /**
     * Any of these lookups yields null if the layout lacks that id. applyBuilderState uses
     * titleView only when a title is set, and messageView and messageContainer only when a message
     * is set.
     */
    protected void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_title);
        messageView = (TextView) contentView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_message);
        footerView = (TextView) contentView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_footer);
        messageContainer = (ViewGroup) contentView.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_message_container);
    }

    /**
     * Called once, from initDialogLayout, before the body is filled. The returned view is not used
     * by this class.
     */
    protected abstract View createContent(ViewGroup container);

    /**
     * Runs after bindViews both at construction and on each refreshLayout, so it can be called
     * more than once on the same views.
     */
    protected abstract void bindContent(View contentView);

    /**
     * attachToRoot is true, so the message layout is added to parent and inflate returns parent
     * itself, not the inflated child.
     */
    protected View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                             .inflate(AppResources.LayoutIds.modern_dialog_message, parent, true);
    }

    private void fillWindow() {
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout is applied only when a window is available.
     */
    private void setWindowSize(int width, int height) {
        Window window = getWindow();
        if(
                window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * Does nothing unless the dialog is showing at the time of the call. isShowing is not checked
     * again when the task runs. The Handler is tied to the calling thread's looper, and the task
     * runs 500 ms later.
     */
    public void scheduleRelayout() {
        if(
                isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupCancelListener();
                    resizeWrapper();
                    fillWindow();
                    rootView.requestLayout();
                    rootView.invalidate();
                }
            }, 500);
        }
    }

    /**
     * Same chaining as the listener installed in createContentView, but builder is dereferenced
     * without a null check.
     */
    private void setupCancelListener() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(
                        builder.getCallback() != null) {
                    builder.getCallback().onCancel(BaseModernDialog.this);
                }
                if(
                        externalCancelListener != null) {
                    externalCancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * Uses FROM_HTML_MODE_LEGACY on API 24 (N) and above, and the single-argument overload on
     * older versions.
     */
    protected static Spanned fromHtml(String html) {
        Spanned result;
        if(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            result = Html.fromHtml(html);
        }
        return result;
    }

    protected void setButtonBackground(
            StateListDrawable drawable,
            int buttonAccent,
            int buttonColor
    ) {
        // setBackground exists from API 16. Older versions take the same drawable through
        // setBackgroundDrawable.
        if(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            negativeButton.setBackground(drawable);
        } else {
            //noinspection deprecation
            negativeButton.setBackgroundDrawable(drawable);
        }
        negativeButton.setTextColor(buttonColor);
    }

    /**
     * Reads a boolean resource, so its value can change with configuration qualifiers such as
     * screen size.
     */
    protected boolean shouldUseCompactLayout() {
        return getContext().getResources().getBoolean(AppResources.BoolRes.compact_layout);
    }

    protected boolean isDividerEnabled() {
        return getContext().getResources().getBoolean(AppResources.BoolRes.divider_enabled);
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates. At density 1.5,
     * 10 dp gives 15 px and 3 dp gives 4.5, which becomes 4.
     */
    protected int dpToPx(int dp) {
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
        return (int) px;
    }

    protected int getAccentColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.dialog_accent);
    }

    /**
     * Holds the dialog's settings and survives parcelling. Integer and Boolean fields are
     * tri-state: null means the dialog leaves that view as laid out.
     */
    public static abstract class BaseBuilder<T extends BaseModernDialog> implements Parcelable {
        /**
         * A restored builder is an anonymous subclass whose build returns null. The parcel has no
         * callback, wrapContent or cancelable, so after restore those are null or take the
         * constructor defaults.
         */
        public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {
            @Override
            public BaseBuilder createFromParcel(Parcel source) {
                return new BaseBuilder(source) {
                    @Override
                    public BaseModernDialog build(Context context) {
                        return null;
                    }
                };
            }

            @Override
            public BaseBuilder[] newArray(int size) {
                return new BaseBuilder[size];
            }
        };

        private Integer buttonColor;
        private String positiveText;
        private String negativeText;
        private String message;
        private String title;
        private Boolean positiveVisible;
        private Boolean closeVisible;
        private Boolean dividerVisible;
        /**
         * Serializable through DialogCallback, but not written to the parcel.
         */
        private DialogCallback callback;
        private boolean positiveEnabled;
        private boolean negativeEnabled;
        private boolean wrapContent;
        private boolean cancelable;

        /**
         * By default the divider and close button are shown, the positive button is hidden, both
         * buttons are enabled, and content wraps.
         */
        protected BaseBuilder() {
            dividerVisible = true;
            positiveVisible = false;
            closeVisible = true;
            positiveEnabled = true;
            negativeEnabled = true;
            wrapContent = true;
            cancelable = true;
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them. Each Boolean byte
         * decodes 0 as null, 1 as true and any other value as false, so a false closeVisible
         * written as 2 reads back false.
         */
        protected BaseBuilder(Parcel in) {
            dividerVisible = true;
            positiveVisible = false;
            closeVisible = true;
            positiveEnabled = true;
            negativeEnabled = true;
            wrapContent = true;
            cancelable = true;
            byte tmpDividerVisible = in.readByte();
            dividerVisible =
                    tmpDividerVisible == 0 ? null : tmpDividerVisible == 1;
            byte tmpPositiveVisible = in.readByte();
            positiveVisible =
                    tmpPositiveVisible == 0 ? null : tmpPositiveVisible == 1;
            byte tmpCloseVisible = in.readByte();
            closeVisible = tmpCloseVisible == 0 ? null : tmpCloseVisible == 1;
            // A presence byte comes before the color int; if it is 0, no int follows.
            if(
                    in.readByte() == 0) {
                buttonColor = null;
            } else {
                buttonColor = in.readInt();
            }
            positiveText = in.readString();
            negativeText = in.readString();
            title = in.readString();
            message = in.readString();
            positiveEnabled = in.readByte() != 0;
            negativeEnabled = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Encodes null as 0, true as 1 and false as 2, so the reader can rebuild all three
            // states from one byte.
            dest.writeByte((byte) (dividerVisible == null ? 0 : dividerVisible ? 1 : 2));
            dest.writeByte((byte) (positiveVisible == null ? 0 : positiveVisible ? 1 : 2));
            dest.writeByte((byte) (closeVisible == null ? 0 : closeVisible ? 1 : 2));
            if(
                    buttonColor == null) {
                dest.writeByte((byte) (0));
            } else {
                dest.writeByte((byte) (1));
                dest.writeInt(buttonColor);
            }
            dest.writeString(positiveText);
            dest.writeString(negativeText);
            dest.writeString(title);
            dest.writeString(message);
            dest.writeByte((byte) (positiveEnabled ? 1 : 0));
            dest.writeByte((byte) (negativeEnabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public void setWrapContent(boolean wrapContent) {
            this.wrapContent = wrapContent;
        }

        public boolean isWrapContent() {
            return wrapContent;
        }

        /**
         * The value is boxed, so buttonColor becomes non-null, and applyBuilderState will then
         * color the positive button.
         */
        public void setButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setCallback(DialogCallback callback) {
            this.callback = callback;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * These setters store a non-null Boolean, so applyBuilderState will apply it. No setter
         * can return a visibility field to null.
         */
        public void setPositiveVisible(boolean positiveVisible) {
            this.positiveVisible = positiveVisible;
        }

        public void setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
        }

        public void setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
        }

        public Integer getButtonColor() {
            return buttonColor;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public Boolean getPositiveVisible() {
            return positiveVisible;
        }

        public Boolean getCloseVisible() {
            return closeVisible;
        }

        public Boolean getDividerVisible() {
            return dividerVisible;
        }

        public DialogCallback getCallback() {
            return callback;
        }

        public void setPositiveEnabled(boolean positiveEnabled) {
            this.positiveEnabled = positiveEnabled;
        }

        public void setNegativeEnabled(boolean negativeEnabled) {
            this.negativeEnabled = negativeEnabled;
        }

        public boolean isPositiveEnabled() {
            return positiveEnabled;
        }

        public boolean isNegativeEnabled() {
            return negativeEnabled;
        }

        /**
         * Subclasses return their concrete dialog type for these settings.
         */
        public abstract T build(Context context);
    }

    /**
     * onConfirm comes from the positive button. onCancel comes from the close button and from the
     * cancel listener. onSecondaryClick comes from the negative button.
     */
    public interface DialogCallback extends Serializable {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);

        void onSecondaryClick(Dialog dialog);
    }
}
