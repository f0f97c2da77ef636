package melnevex.libv3.ui.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.languagesetting.LanguageSetting;

/**
 * The quick settings the shell opens over any page (fragmentFactory.onQuickSetting): one
 * SettingDialogItemView row per setting — the storage the downloads use (its page is a
 * UsageDialogSettingView), the app language (the LanguageSetting screen) and the full settings.
 * selectSetting opens the setting whose key it is given; FragmentTabs hands its activity results
 * to this dialog (found by its tag), so the rows are read again after the language screen.
 */
public class QuickSettingDialog extends DialogFragment {

    public static final String SETTING_USAGE = "usage";
    public static final String SETTING_LANGUAGE = "language";
    public static final String SETTING_SETTINGS = "settings";

    static final int REQUEST_LANGUAGE = 921;

    private BuffetSetting callback;
    private LinearLayout contentLayout;

    public QuickSettingDialog() {
    }

    public QuickSettingDialog(BuffetSetting callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        showSettings();
        return scrollView;
    }

    /**
     * The list of settings.
     */
    void showSettings() {
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        addRow(SETTING_USAGE, new SettingItem("Storage", usedStorageText(), "Downloaded books, magazines and audio"), false);
        addRow(SETTING_LANGUAGE, new SettingItem("Language", "", "The language of the app"), true);
        addRow(SETTING_SETTINGS, new SettingItem("Settings", "", "All settings"), true);
    }

    private void addRow(final String key, SettingItem item, boolean submenu) {
        SettingDialogItemView row = new SettingDialogItemView(getActivity());
        row.setInfo(item);
        if (item.getDetail().isEmpty()) {
            row.setGoneDatil();
        }
        if (submenu) {
            row.setVisibleSubMenu();
        } else {
            row.setGoneSubmenu();
        }
        row.setTag(key);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSetting(key);
            }
        });
        contentLayout.addView(row);
    }

    private String usedStorageText() {
        return Formatter.formatFileSize(getActivity(), FileSizeCalculator.getInstance().getCacheSize());
    }

    /**
     * Opens the setting named by key (SETTING_USAGE, SETTING_LANGUAGE or SETTING_SETTINGS); another
     * key leaves the list as it is.
     */
    public void selectSetting(String key) {
        if (!isAdded()) {
            return;
        }
        if (SETTING_USAGE.equals(key)) {
            showUsage();
        } else if (SETTING_LANGUAGE.equals(key)) {
            startActivityForResult(new Intent(getActivity(), LanguageSetting.class), REQUEST_LANGUAGE);
        } else if (SETTING_SETTINGS.equals(key)) {
            // A dialog the system recreates has no callback: it takes the shell's, which
            // FragmentTabListener keeps.
            if (callback == null) {
                callback = FragmentTabListener.getInstance().getListener();
            }
            if (callback != null) {
                callback.openSettings(null);
            }
            dismiss();
        }
    }

    /**
     * The storage page: what the downloads use; its button goes back to the list.
     */
    void showUsage() {
        contentLayout.removeAllViews();
        UsageDialogSettingView usageView = new UsageDialogSettingView(getActivity());
        usageView.getTitleTextView().setText("Storage");
        usageView.getDescriptionTextView().setText("Space used by the downloaded items on this device.");
        usageView.getValueTextView().setText(usedStorageText());
        usageView.getActionButton().setText(android.R.string.ok);
        usageView.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });
        contentLayout.addView(usageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LANGUAGE) {
            showSettings();
        }
    }
}
