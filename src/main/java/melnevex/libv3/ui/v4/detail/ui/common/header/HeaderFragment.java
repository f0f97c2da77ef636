package melnevex.libv3.ui.v4.detail.ui.common.header;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.detail.ui.common.header.model.HeaderInfo;

/**
 * The descriptive block of a book or magazine detail page: the summary, then one line of facts
 * (language, country, ISBN, release date) leaving out those the shop does not give.
 */
public class HeaderFragment extends Fragment {

    private HeaderInfo info;

    /**
     * The content type does not change the block; every type shows the same facts.
     */
    public static HeaderFragment newInstance(HeaderInfo info, ContentType contentType) {
        HeaderFragment fragment = new HeaderFragment();
        fragment.setInfo(info);
        return fragment;
    }

    protected void setInfo(HeaderInfo info) {
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (info == null) {
            return layout;
        }
        if (!TextUtils.isEmpty(info.getSummary())) {
            TextView summary = new TextView(inflater.getContext());
            summary.setText(info.getSummary());
            layout.addView(summary);
        }
        String facts = factsLine(info);
        if (!facts.isEmpty()) {
            TextView factsView = new TextView(inflater.getContext());
            factsView.setText(facts);
            layout.addView(factsView);
        }
        return layout;
    }

    /**
     * For example "Language: th · ISBN: 978-1 · Released: 2020-01-01".
     */
    static String factsLine(HeaderInfo info) {
        List<String> parts = new ArrayList<>();
        addFact(parts, "Language", info.getLanguage());
        addFact(parts, "Country", info.getCountry());
        addFact(parts, "ISBN", info.getIsbn());
        addFact(parts, "Released", info.getReleaseDate());
        return TextUtils.join(" · ", parts);
    }

    private static void addFact(List<String> parts, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            parts.add(label + ": " + value);
        }
    }
}
