package melnevex.libv3.ui.base.setting;

/** One row of the settings dialog (SettingDialogItemView): a title, a detail and a subtitle. */
public class SettingItem {

    private final String title;
    private final String detail;
    private final String subtitle;

    public SettingItem(String title, String detail, String subtitle) {
        this.title = title;
        this.detail = detail;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
