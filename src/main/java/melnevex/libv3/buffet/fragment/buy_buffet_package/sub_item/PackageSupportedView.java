/*
 * Panel that marks which content kinds a package covers. initViews inflates the layout into this
 * view and caches one text view per kind. Each setSupport call then restyles that view with a
 * leading icon and a text colour, each picked by the same boolean. Every constructor runs
 * initViews, so the setters can be called right after construction.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import melnevex.libv3.AppResources;

public class PackageSupportedView extends LinearLayout{

    private TextView magazinesView;
    private TextView newspapersView;
    private TextView booksView;
    private TextView audioBooksView;
    private TextView disneysView;

    public PackageSupportedView(Context context) {
        super(context);
        initViews();
    }

    public PackageSupportedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PackageSupportedView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, so this overload
     * carries the same requirement.
     */
    @RequiresApi(api = 21)
    public PackageSupportedView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Icon and colour are updated together, so a row never shows a supported icon with unsupported
     * text colour, or the reverse.
     */
    public void setSupportBooks(boolean isSupport) {
        setIconDrawable(booksView, isSupport);
        setTextColorState(booksView, isSupport);
    }

    public void setSupportMagazines(boolean isSupport) {
        setIconDrawable(magazinesView, isSupport);
        setTextColorState(magazinesView, isSupport);
    }

    public void setSupportNewspapers(boolean isSupport) {
        setIconDrawable(newspapersView, isSupport);
        setTextColorState(newspapersView, isSupport);
    }

    public void setSupportAudioBooks(boolean isSupport) {
        setIconDrawable(audioBooksView, isSupport);
        setTextColorState(audioBooksView, isSupport);
    }

    public void setSupportDisneys(boolean isSupport) {
        disneysView.setVisibility(GONE);
    }

    /**
     * getColor is used through ContextCompat because the resource id must be resolved to a colour
     * value, and ContextCompat does this on older API levels as well.
     */
    private void setTextColorState(TextView textView, boolean state) {
        int color = state
                ? AppResources.ColorRes.supportedText
                : AppResources.ColorRes.unsupportedText;
        textView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * The icon goes in the start slot; zeros for the other three slots mean no drawable on top,
     * right or bottom. Intrinsic bounds size the icon from the drawable itself.
     */
    private void setIconDrawable(TextView textView, boolean state) {
        int res = state
                ? AppResources.ImageRes.supportedIcon
                : AppResources.ImageRes.unsupportedIcon;
        textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /**
     * The layout has to be inflated before the lookups below, because findViewById only searches
     * children already attached to this view.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.packageSupportedView, this);

        magazinesView = findViewById(AppResources.ViewIds.magazinesSupportText);
        newspapersView = findViewById(AppResources.ViewIds.newspapersSupportText);
        booksView = findViewById(AppResources.ViewIds.booksSupportText);
        audioBooksView = findViewById(AppResources.ViewIds.audioBooksSupportText);
        disneysView = findViewById(AppResources.ViewIds.disneysSupportText);
    }
}
