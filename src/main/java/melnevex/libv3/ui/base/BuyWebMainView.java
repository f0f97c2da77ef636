package melnevex.libv3.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * The web-payment page: loads the provider's payment page ("url") and, when the page sends the
 * browser to the result address ("key_callback_url", or the app's own "&lt;scheme&gt;://on_purchase/finish"
 * links), finishes with the result for the activity that started it:
 * <ul>
 * <li>every query parameter of the result address as a String extra (inv, crc, authrize_result,
 * transactionid_result, purchase_message_result ...);</li>
 * <li>"purchase_result": the boolean of the "purchase_result" parameter;</li>
 * <li>"inv": the invoice parameter, else the "InvoiceNumber" extra the page was opened with;</li>
 * <li>"data_result": the "data_result" parameter, else the text of the page shown last;</li>
 * <li>the result code is the "type" extra when given (the callers tell their flows apart by it), else RESULT_OK.</li>
 * </ul>
 * Leaving the page before the result (back) finishes with RESULT_CANCELED, "purchase_result" false and
 * "data_result" = "data_noresult".
 */
public class BuyWebMainView extends ObAppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CALLBACK_URL = "key_callback_url";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INVOICE_NUMBER = "InvoiceNumber";
    public static final String EXTRA_PRODUCT_ID = "product_id";

    public static final String RESULT_PURCHASE = "purchase_result";
    public static final String RESULT_INVOICE = "inv";
    public static final String RESULT_DATA = "data_result";
    public static final String RESULT_PRODUCT_ID = "product_id";
    public static final String NO_RESULT = "data_noresult";

    private WebView webView;
    private ProgressBar progressBar;
    private String callbackUrl;
    private boolean finishing;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PaymentClient());

        callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK_URL);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finishWithoutResult();
            return;
        }
        webView.loadUrl(url);
    }

    /** Whether the address is the result address of this payment. */
    boolean isResultUrl(String url) {
        if (url == null) {
            return false;
        }
        if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
            return true;
        }
        String scheme = MelnevexConfig.getInstance().getUrlScheme();
        return !TextUtils.isEmpty(scheme) && url.startsWith(scheme + "://on_purchase/finish");
    }

    /** Builds the result from the result address and the text of the page shown last, then finishes. */
    void finishWithResult(final String url) {
        if (finishing) {
            return;
        }
        finishing = true;
        webView.stopLoading();
        webView.evaluateJavascript("(function(){return document.body ? document.body.innerText : '';})()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String pageText) {
                        deliver(url, unquote(pageText));
                    }
                });
    }

    void deliver(String url, String pageText) {
        Intent data = new Intent();
        Uri uri = Uri.parse(url);
        // Opaque addresses (scheme:rest without //) carry no query.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                data.putExtra(name, uri.getQueryParameter(name));
            }
        }
        boolean purchased = uri.isHierarchical() && Boolean.parseBoolean(uri.getQueryParameter(RESULT_PURCHASE));
        data.putExtra(RESULT_PURCHASE, purchased);
        if (!data.hasExtra(RESULT_INVOICE)) {
            data.putExtra(RESULT_INVOICE, getIntent().getStringExtra(EXTRA_INVOICE_NUMBER));
        }
        if (!data.hasExtra(RESULT_DATA)) {
            data.putExtra(RESULT_DATA, pageText);
        }
        if (getIntent().hasExtra(EXTRA_PRODUCT_ID)) {
            data.putExtra(RESULT_PRODUCT_ID, getIntent().getStringExtra(EXTRA_PRODUCT_ID));
        }
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        setResult(type != 0 ? type : RESULT_OK, data);
        finish();
    }

    private void finishWithoutResult() {
        Intent data = new Intent();
        data.putExtra(RESULT_PURCHASE, false);
        data.putExtra(RESULT_DATA, NO_RESULT);
        data.putExtra(RESULT_INVOICE, getIntent().getStringExtra(EXTRA_INVOICE_NUMBER));
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private static String unquote(String jsValue) {
        if (jsValue == null || "null".equals(jsValue)) {
            return "";
        }
        if (jsValue.length() >= 2 && jsValue.startsWith("\"") && jsValue.endsWith("\"")) {
            return jsValue.substring(1, jsValue.length() - 1).replace("\\n", "\n").replace("\\\"", "\"");
        }
        return jsValue;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithoutResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private class PaymentClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isResultUrl(url)) {
                finishWithResult(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isResultUrl(url)) {
                finishWithResult(url);
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
