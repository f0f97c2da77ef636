/*
 * A settings-row view that inflates its own layout into itself and binds its child views once in
 * the constructor. setInfo takes the title text and two icon resource ids from a MenuEntry;
 * setVisibleCickState and setGoneCickState then switch colours and load the matching icon with
 * Glide, so setInfo must run first for the icon to change. The info icon either shows a language
 * icon from setLanguageIcon or, through setShowInformation, forwards clicks carrying a text to the
 * listener set by setOnChildSettingItemClickListener.
 */
package melnevex.libv3.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import melnevex.lib.utils.LanguageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;

public class SettingItemView extends LinearLayout {
    private static int instanceCount = 0;

    private ImageView icon;
    private TextView title;
    private TextView counter;
    private RelativeLayout container;
    private TextView label;
    private LinearLayout clickArea;
    private ImageView infoIcon;

    /**
     * -1 means no icon for that state; the click-state methods then leave the current image.
     */
    private int normalImageId = -1;
    private int goneImageId = -1;
    private boolean clickable;

    public SettingItemView(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view puts the layout's children under it, so bindViews can find them.
        inflater.inflate(AppResources.LayoutIds.setting_item_view, this, true);
        bindViews();
    }

    private void bindViews() {
        icon = (ImageView) findViewById(AppResources.ViewIds.setting_item_icon);
        title = (TextView) findViewById(AppResources.ViewIds.setting_item_title);
        counter = (TextView) findViewById(AppResources.ViewIds.setting_item_counter);
        container = (RelativeLayout) findViewById(AppResources.ViewIds.setting_item_container);
        label = (TextView) findViewById(AppResources.ViewIds.setting_item_label);
        clickArea = (LinearLayout) findViewById(AppResources.ViewIds.setting_item_click_area);
        infoIcon = (ImageView) findViewById(AppResources.ViewIds.setting_item_info);
    }

    public void setInfo(MenuEntry entry) {
        normalImageId = entry.getNormalImageId();
        goneImageId = entry.getGoneImageId();
        // With a subtitle the title and a smaller subtitle are joined as HTML; from Android N the
        // flags form of Html.fromHtml is used, earlier versions use the single-argument form.
        if (!TextUtils.isEmpty(entry.getSubtitle())) {
            Spanned name;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                name = Html.fromHtml(entry.getTitle() + " <small>" + entry.getSubtitle() + "</small>",
                        Html.FROM_HTML_MODE_COMPACT);
            } else {
                name = Html.fromHtml(entry.getTitle() + " <small>" + entry.getSubtitle() + "</small>");
            }
            title.setText(name, TextView.BufferType.SPANNABLE);
        } else {
            // Without a subtitle, a null title falls back to the string resource; a resource id of
            // 0 leaves the previous text, and a failed lookup shows its message as a toast.
            if (entry.getTitle() == null) {
                if (entry.getTitleResId() != 0) {
                    try {
                        title.setText(getContext().getString(entry.getTitleResId()));
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                title.setText(entry.getTitle());
            }
        }
    }

    public void setCounter(String value) {
        counter.setText(value);
        // The counter is shown whenever text is set, even empty text.
        counter.setVisibility(VISIBLE);
    }

    public boolean isItemClickable() {
        return true;
    }

    public void setLanguageIcon() {
        String language = MelnevexConfig.getInstance().getLanguage();
        // Falls back to LanguageManager when the config has no language; the match against the
        // Thai label ignores case, and any other language gets the default icon.
        if (language == null)
            language = new LanguageManager().getLanguage(MelnevexConfig.getInstance().getApplication());
        if (language.equalsIgnoreCase(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel())) {
            infoIcon.setImageDrawable(getResources().getDrawable(AppResources.ImageRes.ic_language_thai));
        } else {
            infoIcon.setImageDrawable(getResources().getDrawable(AppResources.ImageRes.ic_language_default));
        }
        infoIcon.setVisibility(VISIBLE);
        // Clears any listener set by setShowInformation, so the language icon does not react to
        // clicks.
        infoIcon.setOnClickListener(null);
    }

    public void setHideCounter() {
        // INVISIBLE keeps the counter's space in the row; setGoneItem instead removes the whole
        // container from layout with GONE.
        counter.setVisibility(INVISIBLE);
    }

    public void setGoneItem() {
        container.setVisibility(GONE);
    }

    public void setVisibleItem() {
        container.setVisibility(VISIBLE);
    }

    public void setVisibleCickState() {
        // The same colour fills both the container and the click area.
        int color = ContextCompat.getColor(getContext(), AppResources.ColorRes.setting_item_selected_background);
        container.setBackgroundColor(color);
        clickArea.setBackgroundColor(color);
        title.setTextColor(ContextCompat.getColor(getContext(),
                AppResources.ColorRes.setting_item_selected_text));
        if (normalImageId != -1) {
            // Integer.valueOf makes Glide load the value as a drawable resource id.
            Glide.with(getContext()).load(Integer.valueOf(normalImageId)).into(icon);
        }
    }

    public void setGoneCickState() {
        setBackgroundCompat(container, ContextCompat.getDrawable(getContext(),
                AppResources.ImageRes.background_setting_item));
        setBackgroundCompat(clickArea, ContextCompat.getDrawable(getContext(),
                AppResources.ImageRes.background_setting_item));
        title.setTextColor(ContextCompat.getColor(getContext(),
                AppResources.ColorRes.setting_item_text));
        if (goneImageId != -1) {
            Glide.with(getContext()).load(Integer.valueOf(goneImageId)).into(icon);
        }
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @SuppressLint("NewApi")
    public void setShowInformation(boolean isShowInformation, final String info) {
        if (isShowInformation) {
            infoIcon.setVisibility(VISIBLE);
            infoIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after this call still
                    // receives the click, along with the info text passed here.
                    if (SettingItemView.this.itemClickListener != null)
                        SettingItemView.this.itemClickListener.onItemClick(v, info);
                }
            });
        } else {
            infoIcon.setVisibility(INVISIBLE);
            infoIcon.setOnClickListener(null);
        }
    }


    private OnChildItemClickListener itemClickListener;

    public void setOnChildSettingItemClickListener(OnChildItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the info icon view and the text given to setShowInformation as its second argument.
     */
    public interface OnChildItemClickListener {
        void onItemClick(View v, String position);

    }

    private SharedPreferences prefs = null;

}
