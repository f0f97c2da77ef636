/*
 * Builds a single-choice list of languages in code, with a title row as a non-selectable header,
 * and checks the saved language. A tap saves the chosen language to the language preference and
 * the app config, returns RESULT_OK and closes. LANGUAGES and LABELS are parallel arrays: the
 * label at an index names the language at that index.
 */
package melnevex.libv3.ui.languagesetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences.LanguageSettings;

/**
 * The language setting of the drawer (action 921): English or Thai. The choice is saved in the
 * language preference, which the shell reads when it sets its language, and is the app's language
 * (MelnevexConfig); the current one is checked. The title takes the colour passed as TITLE_TEXT_COLOR.
 */
public class LanguageSetting extends Activity {

    public static final String EXTRA_TITLE_TEXT_COLOR = "TITLE_TEXT_COLOR";

    /**
     * Order must match LABELS, since list positions map to both arrays by the same index.
     */
    static final LanguageSettings.Language[] LANGUAGES = {
            LanguageSettings.Language.ENGLISH_LANGUAGE, LanguageSettings.Language.THAI_LANGUAGE};
    static final String[] LABELS = {"English", "ไทย"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Language");
        ListView list = new ListView(this);
        TextView title = new TextView(this);
        title.setText("Language");
        // Without the extra, the title keeps the default text colour; the 0 fallback is never
        // used.
        if (getIntent().hasExtra(EXTRA_TITLE_TEXT_COLOR)) {
            title.setTextColor(getIntent().getIntExtra(EXTRA_TITLE_TEXT_COLOR, 0));
        }
        // Not selectable, but it still takes list position 0, which shifts every row by the header
        // count.
        list.addHeaderView(title, null, false);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, LABELS));
        // ENGLISH is the default when no language was saved, so English starts checked.
        int current = LanguageSettings.getLanguage(this, LanguageSettings.Language.ENGLISH_LANGUAGE,
                LanguageSettings.LanguageKey.KEY_LANGUAGE);
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].getValue() == current) {
                // Offset by the header. For example, with one header row English is checked at
                // position 1 and Thai at position 2.
                list.setItemChecked(i + list.getHeaderViewsCount(), true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undoes the header shift. For example, a tap at position 2 with one header gives
                // index 1, which is Thai.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                // Ignores positions outside the language rows, such as the header.
                if (index < 0 || index >= LANGUAGES.length) {
                    return;
                }
                // Both stores are written; the preference keeps the choice and the config takes
                // the language's label.
                LanguageSettings.setLanguage(LanguageSetting.this, LANGUAGES[index], LanguageSettings.LanguageKey.KEY_LANGUAGE);
                MelnevexConfig.getInstance().setLanguage(LANGUAGES[index].getLabel());
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(list);
    }
}
