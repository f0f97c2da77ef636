package melnevex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the SkillLane account-linking page (extra "URL_KEY"). When the page finishes by loading an
 * address with a "token" parameter, the activity ends with RESULT_OK and that token as
 * "SUCCESS_TOKEN_KEY"; Back ends it cancelled.
 */
public class SkillLaneConnectWebViewActivity extends Activity {
    public static final String URL_KEY = "URL_KEY";
    public static final String SUCCESS_TOKEN_KEY = "SUCCESS_TOKEN_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String token = Uri.parse(url).getQueryParameter("token");
                if (!TextUtils.isEmpty(token)) {
                    setResult(RESULT_OK, new Intent().putExtra(SUCCESS_TOKEN_KEY, token));
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(URL_KEY);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
