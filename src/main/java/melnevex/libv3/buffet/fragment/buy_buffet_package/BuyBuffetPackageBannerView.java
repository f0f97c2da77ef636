/*
 * A WebView banner that loads a fixed address chosen by device type and resizes itself to a
 * 1536:553 shape once a page finishes loading. Every tapped link is intercepted: it is sent to
 * analytics, gets the session's user id and access token appended when it shares host and scheme
 * with getUrl(), and is then opened through a ServiceObserveRequest bound to linkHandler. A
 * buy-pack result from that request either hides the tab bar or calls the purchase listener,
 * depending on login state. reload and stop attach and release linkHandler around that use.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.DeviceUtils;
import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.libv3.buffet.listener.BuffetListenerAdapter;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.buffet.service.ServiceObserveRequest;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

public class BuyBuffetPackageBannerView extends WebView {

    private BuyBuffetPackageBannerView.PurchaseClickListener purchaseClickListener;
    /**
     * One handler is shared by every request openLink creates. reload attaches it to the view's
     * context and stop releases it.
     */
    private ServiceObserveManager linkHandler = new ServiceObserveManager();

    public BuyBuffetPackageBannerView(Context context) {
        super(context);
        setupWebView();
    }

    public BuyBuffetPackageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public BuyBuffetPackageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    @RequiresApi(api = 21) public BuyBuffetPackageBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupWebView();
    }

    public void setOnClickedPurchase(BuyBuffetPackageBannerView.PurchaseClickListener listener) {
        this.purchaseClickListener = listener;
    }

    /**
     * Only attaches the link handler. The page itself is loaded by refreshPage.
     */
    public void reload() {
        linkHandler.attach(getContext());
    }

    public void stop() {
        linkHandler.release();
    }

    private void setupWebView() {
        //Enable Javascript
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the view's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                // Size the banner in a 1536:553 ratio
                ViewGroup.LayoutParams lpView = getLayoutParams();
                // Both sizes start at zero, and each branch then sets one side to fill the parent
                // and the other from the ratio.
                lpView.width = 0;
                lpView.height = 0;
                int expectedHeight = 0;
                if (isTabletMode()) {
                    lpView.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Example: a screen 1080 pixels wide gives 553*1080/1536 = 388 pixels of
                    // height after integer division. Widths of 2 or less round down to 0 and fall
                    // back to 1536.
                    expectedHeight = 553 * getContext().getResources().getDisplayMetrics().widthPixels / 1536;
                    lpView.height = expectedHeight > 0 ? expectedHeight : 1536;
                } else {
                    lpView.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Example: a screen 1920 pixels tall gives a width of 553*1920/1536 = 691
                    // pixels.
                    expectedHeight = 553 * getContext().getResources().getDisplayMetrics().heightPixels / 1536;
                    lpView.width = expectedHeight > 0 ? expectedHeight : 553;
                }

                setLayoutParams(lpView);
                requestLayout();
                invalidate();
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String endUrl = url;
                // view.getUrl() calls this class's getUrl override, so links are matched against
                // the banner address for the device mode, not the page actually shown. The query
                // joiner follows the URL: a link that already has a query gets "&userid=...", any
                // other gets "?userid=...".
                if (ObClientMeService.getInstance().getSession().isLoggedIn() && isBannerHost(url, view.getUrl())) {
                    endUrl += (url.contains("?") ? "&" : "?") + "userid=" +
                        ObClientMeService.getInstance().getSession().getUser().getCredential().getUserId() +
                        "&accesstoken=" +
                        ObClientMeService.getInstance().getSession().getUser().getCredential().getAccessToken();
                }
                // Tracks the URL as tapped, so the appended user id and token never reach the
                // analytics event.
                trackLink(url);
                openLink(endUrl);
                // Returning true stops the WebView from navigating itself; the link is handled
                // only by openLink.
                return true;
            }

            @RequiresApi(api = 21)
            public boolean overrideRequestLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                String endUrl = url;
                if (ObClientMeService.getInstance().getSession().isLoggedIn() && isBannerHost(url, view.getUrl())) {
                    endUrl += "?userid=" +
                            ObClientMeService.getInstance().getSession().getUser().getCredential().getUserId() +
                            "&accesstoken=" +
                            ObClientMeService.getInstance().getSession().getUser().getCredential().getAccessToken();
                }
                trackLink(url);
                openLink(endUrl);
                return true;
            }
        });
    }

    public void refreshPage() {
        // Reloads the address from the getUrl override, not whatever page the WebView last showed.
        loadUrl(getUrl());
    }

    private void openLink(String endUrl) {
        // Each tap creates a new request that shares linkHandler.
        new ServiceObserveRequest(linkHandler, getContext(), endUrl, new BuffetListenerAdapter() {
            @Override public void onBuyPack(String name, String code) {
                // A signed-out user only gets the tab bar hidden; the purchase listener is called
                // only for a signed-in user, and only if one is set.
                if (!ObClientMeService.getInstance().getSession().isLoggedIn())
                    FragmentTabListener.getInstance().getController().setTabVisible(false);
                else {
                    if (purchaseClickListener != null)
                        purchaseClickListener.onPurchaseClicked();
                }
            }
        });
    }

    private void trackLink(String endUrl) {
        // The application object must be an AnalyticsApplication, or this cast throws a
        // ClassCastException.
        AnalyticsApplication analytics = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
        analytics.sendEvent("buy-package-banner", "link", endUrl, findActivity());
    }

    /**
     * Unwraps nested ContextWrappers until it finds an Activity, and returns null when the chain
     * ends without one.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Returns false if either URL is null. Host and scheme are compared without regard to case,
     * and port and path are ignored: a link on the same host under a different path matches, but
     * the same host over http against https does not.
     */
    private boolean isBannerHost(String url, String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(page.getHost())
                && scheme != null && scheme.equalsIgnoreCase(page.getScheme());
    }

    private boolean isTabletMode() {
        // Device types 1 and 9 use the horizontal banner
        int deviceType = DeviceUtils.getDeviceType(MelnevexConfig.getInstance().getContext());
        return deviceType == 1 || deviceType == 9;
    }

    /**
     * Only tablet mode checks the catalog debug setting, and a status of 1 switches to the test
     * address. Other devices always get the vertical banner address.
     */
    @Override public String getUrl() {
        if (isTabletMode()) {
            DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getDebugUrls().get("key_debug_url_catalog_service");
            if (debugUrlSetting != null && debugUrlSetting.getStatus() == 1) {
                return "https://test-site.example/external/buffetpackage/h";
            } else {
                return "https://packages.example/external/buffetpackage/h";
            }
        } else {
            return "https://packages.example/external/buffetpackage/v";
        }
    }

    /**
     * Collapses the view to 0x0 in place. A later onPageFinished sizes it again.
     */
    public void hide() {
        getLayoutParams().width = 0;
        getLayoutParams().height = 0;
        requestLayout();
        invalidate();
    }

    public interface PurchaseClickListener {
        void onPurchaseClicked();
    }
}
