/*
 * Custom toolbar that inflates its own layout and manages two slots of controls. On the left,
 * setNavigationIcon, setShowProfile(true) and setLeftButtonText each show their own control and
 * hide the others, so the last call wins. On the right, setRightButtonText hides both icons, while
 * each icon setter only shows its own icon. When the toolbar is built from XML, each recognised
 * custom attribute goes through the same setters in the order the attributes appear, so that order
 * also decides visibility.
 */
package melnevex.libv3.helpshift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import melnevex.libv3.R;

public class Toolbar extends LinearLayoutCompat {
    private RelativeLayout toolbarContainer;
    private ImageView firstRightIcon;
    private ImageView secondRightIcon;
    private ImageView profileIcon;
    private ImageView navigationIcon;
    private TextView titleView;
    private View underlineView;
    private TextView rightButtonTextView;
    private TextView leftButtonTextView;

    public Toolbar(Context context) {
        super(context);
        initView(null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children, so every
        // findViewById below searches that subtree.
        inflate(getContext(), R.layout.view_toolbar, this);

        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        firstRightIcon = (ImageView) findViewById(R.id.first_right_icon);
        secondRightIcon = (ImageView) findViewById(R.id.second_right_icon);
        profileIcon = (ImageView) findViewById(R.id.profile_icon);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        navigationIcon = (ImageView) findViewById(R.id.navigation_icon);
        rightButtonTextView = (TextView) findViewById(R.id.right_button_text);
        leftButtonTextView = (TextView) findViewById(R.id.left_button_text);
        underlineView = findViewById(R.id.toolbar_underline);

        // The code-only constructor passes null, which keeps the layout's defaults.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                // -1 means the attribute holds a literal rather than a resource reference, and
                // text attributes then fall back to the literal. For example, title="Help" sets
                // "Help", while title="@string/x" is looked up.
                int id = attrs.getAttributeResourceValue(i, -1);

                if (name.equals("title")) {
                    setTitle(id > -1 ? getContext().getString(id) : attrs.getAttributeValue(i));

                } else if (name.equals("navigationIcon")) {
                    // The icon attributes expect a resource reference.
                    setNavigationIcon(ContextCompat.getDrawable(getContext(), id));

                } else if (name.equals("firstRightIcon")) {
                    setFirstRightIcon(ContextCompat.getDrawable(getContext(), id));

                } else if (name.equals("secondRightIcon")) {
                    setSecondRightIcon(ContextCompat.getDrawable(getContext(), id));

                } else if (name.equals("background")) {
                    // A literal background is read as a color int, with transparent when it cannot
                    // be parsed; a reference loads the drawable.
                    setToolbarBackground(id > -1 ? ContextCompat.getDrawable(getContext(), id)
                            : new ColorDrawable(attrs.getAttributeIntValue(i, Color.TRANSPARENT)));

                } else if (name.equals("rightButtonText")) {
                    setRightButtonText(id > -1 ? getContext().getString(id) : attrs.getAttributeValue(i));

                } else if (name.equals("showProfile")) {
                    // A literal that cannot be read as a boolean counts as true, so the profile
                    // icon shows.
                    setShowProfile(id > -1 ? getContext().getResources().getBoolean(id) : attrs.getAttributeBooleanValue(i, true));

                } else if (name.equals("setRightButtonTextColor")) {
                    // Only a color resource reference sets this color; any literal value gives
                    // black.
                    setRightButtonTextColor(id > -1 ? ContextCompat.getColor(getContext(), id) : Color.BLACK);

                } else if (name.equals("leftButtonText")) {
                    setLeftButtonText(id > -1 ? getContext().getString(id) : attrs.getAttributeValue(i));

                } else if (name.equals("setLeftButtonTextColor")) {
                    setLeftButtonTextColor(id > -1 ? ContextCompat.getColor(getContext(), id) : Color.BLACK);
                }
            }
        }
    }

    /**
     * Both right icons become GONE and free their space. A later setFirstRightIcon or
     * setSecondRightIcon shows that icon again without hiding this text.
     */
    public void setRightButtonText(String rightButtonText) {
        firstRightIcon.setVisibility(GONE);
        secondRightIcon.setVisibility(GONE);
        rightButtonTextView.setVisibility(VISIBLE);

        rightButtonTextView.setText(rightButtonText);
    }

    /**
     * Calling setNavigationIcon or setShowProfile(true) afterwards hides this text again.
     */
    public void setLeftButtonText(String leftButtonText) {
        navigationIcon.setVisibility(GONE);
        profileIcon.setVisibility(GONE);
        leftButtonTextView.setVisibility(VISIBLE);

        leftButtonTextView.setText(leftButtonText);
    }

    public void setOnRightButtonTextClickListener(OnClickListener onRightButtonTextClickListener) {
        rightButtonTextView.setOnClickListener(onRightButtonTextClickListener);
    }

    public void setOnLeftButtonTextClickListener(OnClickListener onLeftButtonTextClickListener) {
        leftButtonTextView.setOnClickListener(onLeftButtonTextClickListener);
    }

    public void setToolbarBackground(Drawable background) {
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbarContainer.setBackground(background);

        } else {
            toolbarContainer.setBackgroundDrawable(background);
        }
    }

    public void setNavigationIcon(Drawable naviIcon) {
        profileIcon.setVisibility(GONE);
        leftButtonTextView.setVisibility(GONE);
        navigationIcon.setVisibility(VISIBLE);

        navigationIcon.setImageDrawable(naviIcon);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setFirstRightIcon(Drawable right) {
        firstRightIcon.setVisibility(VISIBLE);
        firstRightIcon.setImageDrawable(right);
    }

    public void setSecondRightIcon(Drawable right) {
        secondRightIcon.setVisibility(VISIBLE);
        secondRightIcon.setImageDrawable(right);
    }

    /**
     * Bound to the navigation icon view only, so it can be clicked only while that icon is
     * visible.
     */
    public void setOnNavigationClickListener(OnClickListener onNavigationClickListener) {
        navigationIcon.setOnClickListener(onNavigationClickListener);
    }

    public void setOnProfileClickListener(OnClickListener onProfileClickListener) {
        profileIcon.setOnClickListener(onProfileClickListener);
    }

    /**
     * false hides only the profile icon and leaves the navigation icon and left text as they are,
     * so nothing may show on the left until another setter runs.
     */
    public void setShowProfile(boolean isShowProfile) {
        if (isShowProfile) {
            profileIcon.setVisibility(VISIBLE);
            navigationIcon.setVisibility(GONE);
            leftButtonTextView.setVisibility(GONE);
        }
        else {
            profileIcon.setVisibility(GONE);
        }
    }

    public void setShowUnderline(boolean isShowUnderline) {
        if (isShowUnderline) {
            underlineView.setVisibility(VISIBLE);
        }
        else {
            underlineView.setVisibility(GONE);
        }
    }

    public void setRightButtonTextColor(int color) {
        rightButtonTextView.setTextColor(color);
    }

    public void setRightButtonEnable(boolean enabled) {
        rightButtonTextView.setEnabled(enabled);
    }

    public void setLeftButtonTextColor(int color) {
        leftButtonTextView.setTextColor(color);
    }

    public void showFirstRightIcon() {
        firstRightIcon.setVisibility(View.VISIBLE);
    }

    public void hideFirstRightIcon() {
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE that setRightButtonText
        // applies.
        firstRightIcon.setVisibility(View.INVISIBLE);
    }

    public void showSecondRightIcon() {
        secondRightIcon.setVisibility(View.VISIBLE);
    }

    public void hideSecondRightIcon() {
        secondRightIcon.setVisibility(View.INVISIBLE);
    }

    public void setRightIconInvisible() {
        firstRightIcon.setVisibility(View.INVISIBLE);
        secondRightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the live view, so callers can change it directly, outside the slot rules above.
     */
    public ImageView getFirstRightIcon() {
        return firstRightIcon;
    }

    public ImageView getSecondRightIcon() {
        return secondRightIcon;
    }
}
