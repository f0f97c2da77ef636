/*
 * Shows the FAQ page in a WebView with JavaScript enabled. It picks the Thai page when the
 * configured language is exactly "th" and the English page for any other value, and the toolbar's
 * navigation icon closes the activity.
 */
package melnevex.libv3.helpshift;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.R;

public class FaqWebViewActivity  extends ObAppCompatActivity {
    private WebView webView;
    private Toolbar toolbar;

    @Override
    protected void restoreCore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_web_view);
        // Runs after setContentView because it looks up views from that layout.
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.faq_web_view);
        toolbar = (Toolbar) findViewById(R.id.faq_toolbar);

        webView.getSettings().setJavaScriptEnabled(true);
        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getLanguage must not return null, since equals is called on its result.
        if (MelnevexConfig.getInstance().getLanguage().equals("th")) {
            webView.loadUrl( "https://faq.example/app/th");
        }
        else {

            webView.loadUrl( "https://faq.example/app/en");
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }
}
