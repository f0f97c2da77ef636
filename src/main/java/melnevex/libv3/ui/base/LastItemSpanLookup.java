package melnevex.libv3.ui.base;

import androidx.recyclerview.widget.GridLayoutManager;

// Lets the last item fill both columns when the item count is odd
class LastItemSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final SettingsGridAdapter gridAdapter;

    LastItemSpanLookup(SettingsGridAdapter settingsGridAdapter) {
        super();

        this.gridAdapter = settingsGridAdapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (this.gridAdapter.menu.dialogItems.size() % 2 != 0 &&
                position == this.gridAdapter.menu.dialogItems.size() - 1) {
            return 2;
        }

        return 1;
    }
}
