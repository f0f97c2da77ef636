package melnevex.lib.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list made of titled sections: each section is a header row (drawn by the header adapter from
 * the section's title string id) followed by the rows of its own adapter. A header row's item is
 * its title id; any other row's item is its section adapter's item.
 */
public class SettingsSectionAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;

    private final Map<Integer, Adapter> sections = new LinkedHashMap<>();
    private final ArrayAdapter<Integer> headers;

    /** A section's rows changed (its adapter was notified): the list draws its rows and headers again. */
    private final DataSetObserver sectionChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public SettingsSectionAdapter(Context context, ArrayAdapter<Integer> headers) {
        this.headers = headers;
    }

    /**
     * Adds a section (or replaces the rows of the section with this title).
     */
    public void addSection(int sectionTitleRes, Adapter adapter) {
        if (!sections.containsKey(sectionTitleRes)) {
            headers.add(sectionTitleRes);
        }
        Adapter previous = sections.put(sectionTitleRes, adapter);
        if (previous != adapter) {
            if (previous != null) {
                previous.unregisterDataSetObserver(sectionChanged);
            }
            adapter.registerDataSetObserver(sectionChanged);
        }
    }

    @Override
    public Object getItem(int position) {
        for (Map.Entry<Integer, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position == 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return headers.getView(sectionIndex, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }
}
