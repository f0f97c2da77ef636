/*
 * Provides an abstract dialog fragment that inflates a shared dialog layout, lets a subclass add
 * its own content, and then applies settings held in a parcelable builder. The builder arrives
 * through the fragment arguments under BUILDER_KEY in onCreate, and every later view-binding step
 * calls it without a null check. onCreateView runs setupLayout (subclass content, body text views,
 * sizing, button styling) before bindBuilder, because bindBuilder writes into the views those
 * steps look up. The fragment's setters only change the builder, and refresh re-applies it to
 * views that already exist. Clicks on the positive, negative and close buttons report to the
 * builder's ActionListener and then dismiss, while cancelling the dialog reports onClose.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.utils.LanguageManager;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.ColorUtils;

public abstract class BaseModernDialogFragment extends BaseAnalyticsFragment {
    /**
     * Argument key under which onCreate reads the builder, so the builder must be placed in the
     * arguments bundle under this key before the fragment is created.
     */
    protected static String BUILDER_KEY = "BUILDER";
    public static String CALLBACK_KEY = "CALLBACK";
    private static final String TAG = "BaseModernDialog";
    /**
     * Single source of the dialog's settings: fragment setters write here and bindBuilder reads
     * from here, so changes made after the views exist appear only after refresh.
     */
    protected BaseBuilder builder;
    protected LinearLayout footerLayout;
    protected LinearLayout dialogLayout;
    protected ViewGroup contentContainer;
    protected ViewGroup subtitleContainer;
    protected LinearLayout bodyLayout;
    protected TextView titleView;
    protected TextView messageView;
    protected ImageView closeButton;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected TextView noteView;
    /**
     * Used only in onCreateView to compare the stored app locale with the locale of the current
     * resources.
     */
    protected LanguageManager localeHelper = new LanguageManager();
    protected View divider;
    protected View rootView;

    /**
     * Callbacks for the three ways the dialog ends, each receiving the dialog itself; onClose
     * serves both the close icon and a cancel of the dialog.
     */
    public interface ActionListener extends Serializable {
        void onPositive(DialogFragment dialog);

        void onClose(DialogFragment dialog);

        void onNegative(DialogFragment dialog);
    }

    /**
     * Returns null, and trackScreen below does nothing, so this fragment sends no screen tracking
     * of its own.
     */
    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void trackScreen() {

    }

    /**
     * Subclasses supply build() to create the matching fragment type. The visibility flags are
     * nullable Booleans where null makes bindBuilder leave the layout's own visibility untouched,
     * whereas the primitive flags are applied on every bind.
     */
    public static abstract class BaseBuilder<T extends BaseModernDialogFragment> implements Parcelable {
        /**
         * writeToParcel does not write this field, so a builder read back from a parcel starts
         * with a null listener until setActionListener is called again.
         */
        private ActionListener actionListener;
        private Boolean closeVisible = true;
        private Boolean positiveVisible = false;
        private Boolean dividerVisible = true;
        private Integer positiveColor;
        private String positiveText;
        private String negativeText;
        private String message;
        private String title;
        private boolean positiveEnabled = true;
        private boolean negativeEnabled = true;
        private boolean wrapContent = true;
        private boolean footerVisible = true;

        /**
         * Recreates a builder from a parcel as an anonymous subclass whose build() returns null,
         * so a restored builder carries the settings but cannot create a fragment itself.
         */
        public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {
            @Override
            public BaseBuilder createFromParcel(Parcel in) {
                return readBuilder(in);
            }

            @Override
            public BaseBuilder[] newArray(int size) {
                return newBuilderArray(size);
            }

            public BaseBuilder readBuilder(Parcel in) {
                return new BaseBuilder(in) {
                    @Override
                    public BaseModernDialogFragment build() {
                        return null;
                    }
                };
            }

            public BaseBuilder[] newBuilderArray(int size) {
                return new BaseBuilder[size];
            }
        };

        /**
         * For subclass builders created in code; the Parcel constructor below is the restore path.
         */
        protected BaseBuilder() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setFooterVisible(boolean enable) {
            footerVisible = enable;
        }

        public boolean isFooterVisible() {
            return footerVisible;
        }

        public void setWrapContent(boolean wrapContent) {
            this.wrapContent = wrapContent;
        }

        public boolean isWrapContent() {
            return wrapContent;
        }

        // Nullable Booleans are stored as a byte: 0 = null, 1 = true, 2 = false
        protected BaseBuilder(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them: three visibility bytes,
            // the color flag with optional int, four strings, four boolean bytes; a new field must
            // go in the same position in both. For example a byte of 2 restores dividerVisible as
            // false, and 0 restores it as null.
            byte dividerVisibleVal = in.readByte();
            dividerVisible = (dividerVisibleVal == 0) ? null : (dividerVisibleVal == 1 ? true : false);

            byte tmpPositiveVisible = in.readByte();
            positiveVisible = (tmpPositiveVisible == 0) ? null : (tmpPositiveVisible == 1 ? true : false);
            byte tmpCloseVisible = in.readByte();
            closeVisible = (tmpCloseVisible == 0) ? null : (tmpCloseVisible == 1 ? true : false);
            // A flag byte of 0 means no color was stored and no int follows; any other value means
            // the next int is the color.
            if (in.readByte() == 0) {
                positiveColor = null;
            } else {
                positiveColor = in.readInt();
            }

            positiveText = in.readString();
            negativeText = in.readString();
            message = in.readString();
            title = in.readString();
            // Primitive flags are plain 0/1 bytes, so any nonzero byte reads back as true.
            positiveEnabled = in.readByte() != 0;
            negativeEnabled = in.readByte() != 0;
            wrapContent = in.readByte() != 0;
            footerVisible = in.readByte() != 0;
        }

        /**
         * Subclasses create the concrete fragment type T from these settings.
         */
        public abstract T build();


        public void setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPositiveVisible(boolean positiveVisible) {
            this.positiveVisible = positiveVisible;
        }

        public void setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
        }

        /**
         * Stores into dividerVisible, which isDividerVisible returns and bindBuilder applies.
         */
        public void setDividerEnabled(boolean dividerEnabled) {
            this.dividerVisible = dividerEnabled;
        }

        public Integer getPositiveColor() {
            return positiveColor;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }


        /**
         * Returns the nullable value; null means bindBuilder leaves the positive button's
         * visibility as the layout set it.
         */
        public Boolean isPositiveVisible() {
            return positiveVisible;
        }

        public Boolean isCloseVisible() {
            return closeVisible;
        }

        public Boolean isDividerVisible() {
            return dividerVisible;
        }

        public ActionListener getActionListener() {
            return actionListener;
        }

        /**
         * Encodes each nullable Boolean as 0 for null, 1 for true and 2 for false, e.g.
         * closeVisible false writes 2. The write order here must match the read order of the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int divVisible = 0;
            if (dividerVisible != null) {
                divVisible = dividerVisible ? 1 : 2;
            }
            dest.writeByte((byte) (divVisible));

            dest.writeByte((byte) (positiveVisible == null ? 0 : positiveVisible ? 1 : 2));

            dest.writeByte((byte) (closeVisible == null ? 0 : closeVisible ? 1 : 2));
            // Writes a presence byte before the color so the reader knows whether an int follows.
            if (positiveColor == null) {
                dest.writeByte((byte) (0));
            } else {
                dest.writeByte((byte) (1));
                dest.writeInt(positiveColor);
            }
            dest.writeString(positiveText);
            dest.writeString(negativeText);
            dest.writeString(message);
            dest.writeString(title);
            dest.writeByte((byte) (positiveEnabled ? 1 : 0));
            dest.writeByte((byte) (negativeEnabled ? 1 : 0));
            dest.writeByte((byte) (wrapContent ? 1 : 0));
            dest.writeByte((byte) (footerVisible ? 1 : 0));
        }

        public void setPositiveEnabled(boolean enable) {
            this.positiveEnabled = enable;
        }

        public void setNegativeEnabled(boolean enable) {
            this.negativeEnabled = enable;
        }

        public boolean isPositiveEnabled() {
            return this.positiveEnabled;
        }

        public boolean isNegativeEnabled() {
            return this.negativeEnabled;
        }
    }

    /**
     * Called by setupLayout with contentContainer before the body is inflated; the returned view
     * is ignored there, so the subclass must attach its views to the given group itself.
     */
    protected abstract View createContentView(ViewGroup viewGroup);

    /**
     * Receives contentContainer, not the view returned by createContentView, and runs after
     * bindTextViews, so lookups search inside that container.
     */
    protected abstract void bindCustomViews(View contentView);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry a builder: with none, builder stays null and the first builder call
        // in onCreateView throws NullPointerException.
        if (getArguments() != null) {
            this.builder = getArguments().getParcelable(BUILDER_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Compares the display names case-insensitively and saves the stored locale again only
        // when they differ.
        if (!localeHelper.getLocale(getContext()).getDisplayName().equalsIgnoreCase(getResources().getConfiguration().locale.getDisplayName())) {
            localeHelper.saveLocale(getContext(), localeHelper.getLocale(getContext()));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With a non-null root and no attach flag, inflate attaches the layout to the new
        // LinearLayout and returns that LinearLayout, so rootView is the wrapper and the
        // MATCH_PARENT params below are set on it.
        rootView = inflater.inflate(AppResources.LayoutIds.MODERN_DIALOG_LAYOUT, new LinearLayout(getContext()));
        rootView.setLayoutParams(layoutParams);
        footerLayout = rootView.findViewById(AppResources.ViewIds.FOOTER_LAYOUT);
        dialogLayout = rootView.findViewById(AppResources.ViewIds.DIALOG_LAYOUT);
        bodyLayout = rootView.findViewById(AppResources.ViewIds.BODY_LAYOUT);
        // Clears any children so inflateContent in setupLayout adds the body layout to an empty
        // group.
        bodyLayout.removeAllViews();
        contentContainer = rootView.findViewById(AppResources.ViewIds.CONTENT_CONTAINER);

        divider = rootView.findViewById(AppResources.ViewIds.DIVIDER);
        // Starts visible; bindBuilder hides it only when the builder holds dividerVisible false.
        divider.setVisibility(View.VISIBLE);
        negativeButton = rootView.findViewById(AppResources.ViewIds.NEGATIVE_BUTTON);
        positiveButton = rootView.findViewById(AppResources.ViewIds.POSITIVE_BUTTON);

        closeButton = rootView.findViewById(AppResources.ViewIds.CLOSE_BUTTON);
        // Temporary handler that only dismisses; bindBuilder replaces it with one that also
        // reports onClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Order matters: setupLayout looks up titleView, messageView and subtitleContainer, which
        // bindBuilder then writes to, and the two sizing calls run last on the bound content.
        setupLayout();
        bindBuilder();
        wrapDialogContent();
        applyWindowSize();
        return rootView;
    }

    /**
     * Changes only the builder; call refresh to apply it to views already created, as with the
     * other fragment setters below.
     */
    public void setActionListener(ActionListener callback) {
        builder.setActionListener(callback);
    }

    public void setPositiveEnabled(boolean enable) {
        builder.setPositiveEnabled(enable);
    }

    public void setNegativeEnabled(boolean enable) {
        builder.setNegativeEnabled(enable);
    }

    /**
     * Shrinks the dialog card to its content while the window itself is stretched by
     * applyWindowSize; relayout repeats this after a configuration change.
     */
    private void wrapDialogContent() {
        dialogLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogLayout.requestLayout();
        dialogLayout.invalidate();
    }

    /**
     * Re-applies the builder to the existing views, so it only works after onCreateView has
     * assigned the view fields.
     */
    public void refresh() {
        bindBuilder();
    }

    /**
     * Copies builder values onto views. Null texts and null visibility flags leave the current
     * view state as it is, so a later refresh cannot clear a text by passing null.
     */
    private void bindBuilder() {
        if (builder.getPositiveColor() != null) {
            positiveButton.setBackgroundColor(builder.getPositiveColor());
        }
        if (builder.isPositiveEnabled()) {
            positiveButton.setEnabled(true);
        } else {
            positiveButton.setEnabled(false);
        }
        if (builder.isNegativeEnabled()) {
            negativeButton.setEnabled(true);
        } else {
            negativeButton.setEnabled(false);
        }
        if (builder.getPositiveText() != null) {
            positiveButton.setText(builder.getPositiveText());
        }

        if (builder.getNegativeText() != null) {
            negativeButton.setText(builder.getNegativeText());
        }
        // The listener is attached only when enabled, so a button disabled at creation and enabled
        // later gets its listener on the next refresh.
        if (builder.isPositiveEnabled()) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getActionListener() != null) {
                        builder.getActionListener().onPositive(BaseModernDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }
        // Replaces the dismiss-only listener set in onCreateView so that the close button also
        // reports onClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getActionListener() != null) {
                    builder.getActionListener().onClose(BaseModernDialogFragment.this);
                }
                dismiss();
            }
        });
        if (builder.isNegativeEnabled()) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getActionListener() != null) {
                        builder.getActionListener().onNegative(BaseModernDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }
        // A null title leaves the container untouched; an empty string hides subtitleContainer,
        // while text like "<b>Hi</b>" shows it and renders bold through toHtml.
        if (builder.getTitle() != null) {
            if (!TextUtils.isEmpty(builder.getTitle())) {
                subtitleContainer.setVisibility(View.VISIBLE);
                titleView.setText(toHtml(builder.getTitle()));
            } else {
                subtitleContainer.setVisibility(View.GONE);
            }

        }
        if (builder.getMessage() != null) {
            messageView.setText(toHtml(builder.getMessage()));
        }
        if (builder.isPositiveVisible() != null) {
            positiveButton.setVisibility(builder.isPositiveVisible() ? View.VISIBLE : View.GONE);
        }
        if (builder.isCloseVisible() != null) {
            // Hides with INVISIBLE rather than GONE, so the close button keeps its space in the
            // header.
            closeButton.setVisibility(builder.isCloseVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        if (builder.isDividerVisible() != null) {
            divider.setVisibility(builder.isDividerVisible() ? View.VISIBLE : View.GONE);
        }
        if (builder.isFooterVisible()) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs subclass content first, then the body and its text views, then bindCustomViews, sizing
     * and button styling; bindTextViews must precede bindBuilder.
     */
    private void setupLayout() {
        createContentView(contentContainer);
        inflateContent(bodyLayout);
        bindTextViews(bodyLayout);
        bindCustomViews(contentContainer);
        sizeContent();
        int primaryColor = getPrimaryColor();
        // The negative button gets the primary-color state background and a text color chosen to
        // contrast with the primary color.
        setButtonStyle(createButtonBackground(), primaryColor, ColorUtils.getContrastTextColor(primaryColor));
    }

    /**
     * With wrapContent the two spacers are shown and the content container wraps its content;
     * otherwise the spacers are removed and the container keeps its layout-defined size. The body
     * layout is set to wrap content in both cases.
     */
    protected void sizeContent() {
        final int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (builder.isWrapContent()) {
            rootView.findViewById(AppResources.ViewIds.START_SPACER).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources.ViewIds.END_SPACER).setVisibility(View.VISIBLE);

            if (contentContainer != null) {
                final ViewGroup.LayoutParams contentContainerLayoutParams = contentContainer.getLayoutParams();
                if (contentContainerLayoutParams != null) {
                    contentContainerLayoutParams.width = width;
                    contentContainerLayoutParams.height = height;
                    contentContainer.setLayoutParams(contentContainerLayoutParams);
                } else {
                    final LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(width, height);
                    contentContainer.setLayoutParams(contentLayoutParams);
                }
            }
        } else {
            rootView.findViewById(AppResources.ViewIds.START_SPACER).setVisibility(View.GONE);
            rootView.findViewById(AppResources.ViewIds.END_SPACER).setVisibility(View.GONE);
        }
        if (bodyLayout != null) {
            final ViewGroup.LayoutParams bodyLayoutParams = bodyLayout.getLayoutParams();
            if (bodyLayoutParams != null) {
                bodyLayoutParams.width = width;
                bodyLayoutParams.height = height;
                contentContainer.requestLayout();
                contentContainer.invalidate();
            } else {
                final LinearLayout.LayoutParams bodyLayoutParams2 = new LinearLayout.LayoutParams(width, height);
                bodyLayout.setLayoutParams(bodyLayoutParams2);
                bodyLayout.requestLayout();
                bodyLayout.invalidate();
            }
        }
    }

    /**
     * True only while the underlying dialog exists and is on screen.
     */
    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The radii array lists x/y pairs for top-left, top-right, bottom-right and bottom-left, so
     * only the bottom corners round by 10dp. The pressed state is added first because
     * StateListDrawable takes the first matching entry and the empty state set matches everything.
     */
    protected StateListDrawable createButtonBackground() {
        final int cornerRadius = dpToPx(10);
        final GradientDrawable defaultState = new GradientDrawable();
        defaultState.setColor(getPrimaryColor());
        defaultState.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        final GradientDrawable pressedState = new GradientDrawable();
        pressedState.setColor(ColorUtils.darken(getPrimaryColor()));
        pressedState.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        final StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        states.addState(new int[]{}, defaultState);
        return states;
    }

    /**
     * Only updates the builder; the divider changes on the next bindBuilder.
     */
    protected void setDividerVisible(boolean visible) {
        builder.setDividerEnabled(visible);
    }

    /**
     * These ids must exist in the inflated body, since bindBuilder writes to titleView,
     * messageView and subtitleContainer without null checks.
     */
    protected void bindTextViews(final View contentView) {
        messageView = contentView.findViewById(AppResources.ViewIds.MESSAGE_TEXT);
        titleView = contentView.findViewById(AppResources.ViewIds.TITLE_TEXT);
        noteView = contentView.findViewById(AppResources.ViewIds.NOTE_TEXT);
        subtitleContainer = contentView.findViewById(AppResources.ViewIds.SUBTITLE_CONTAINER);
    }

    public void setCloseButtonVisible(boolean visible) {
        builder.setCloseVisible(visible);
    }

    public void setPositiveButtonVisible(boolean visible) {
        builder.setPositiveVisible(visible);
    }

    public void setPositiveText(String text) {
        builder.setPositiveText(text);
    }

    protected void setPositiveColor(int color) {
        builder.setPositiveColor(color);
    }

    /**
     * With attachToRoot true the body is added to parent and the parent, not the body, is
     * returned.
     */
    protected View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.MODERN_DIALOG_BODY_LAYOUT, parent, true);
    }

    /**
     * Stretches the dialog window over the whole screen while the card inside stays wrap-content.
     */
    private void applyWindowSize() {
        setWindowSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing until the dialog and its window exist, so onStart applies the size again once
     * they do.
     */
    private void setWindowSize(int width, int height) {
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        relayout();
    }

    /**
     * Acts only while showing; posts a 500 ms delayed pass on the calling thread's Looper that
     * re-attaches the cancel listener and re-applies wrap-content and full-window sizing.
     */
    public void relayout() {
        if (getDialog() != null && getDialog().isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCancelListener();
                    wrapDialogContent();
                    applyWindowSize();
                    rootView.requestLayout();
                    rootView.invalidate();
                }
            }, 500);
        }
    }

    /**
     * Cancelling the dialog reports onClose; the cancel already dismisses the dialog, so no
     * dismiss call follows.
     */
    private void setCancelListener() {
        if (getDialog() != null) {
            getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (builder.getActionListener() != null) {
                        builder.getActionListener().onClose(BaseModernDialogFragment.this);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelListener();
    }

    @Override
    public void onStart() {
        // Applies the full-window size once the dialog window exists.
        super.onStart();
        applyWindowSize();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    public void setMessage(String msg) {
        builder.setMessage(msg);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setNegativeText(String negativeText) {
        builder.setNegativeText(negativeText);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.MODERN_DIALOG_STYLE);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.MODERN_DIALOG_STYLE);
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    public static Spanned toHtml(String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    /**
     * Styles only the negative button with the background and secondaryTextColor; setBackground
     * exists from API 16, so older versions use setBackgroundDrawable.
     */
    protected void setButtonStyle(StateListDrawable background, int textColor, int secondaryTextColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            negativeButton.setBackground(background);
        } else {
            negativeButton.setBackgroundDrawable(background);
        }
        negativeButton.setTextColor(secondaryTextColor);

    }

    /**
     * Read from a boolean resource, so the result follows the resource set selected for the
     * current configuration, as does isLandscapeLayout.
     */
    protected boolean isTabletLayout() {
        return getContext().getResources().getBoolean(AppResources.BoolResources.IS_TABLET);
    }

    protected boolean isLandscapeLayout() {
        return getContext().getResources().getBoolean(AppResources.BoolResources.IS_LANDSCAPE);
    }

    /**
     * Scales by display density and truncates toward zero, e.g. 10dp at density 2.0 gives 20px and
     * at 1.5 gives 15px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.PRIMARY_COLOR);
    }
}
