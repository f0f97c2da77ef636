/*
 * A titleless dialog whose whole content is a web view showing the group package page. The page
 * address is built once, when the view is created, from the package type in the fragment arguments
 * and the session of the user who is signed in at that moment.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * The package page of a group ("gang") subscription, shown in a web view for the package type the user
 * holds. The signed-in user's id and access token go with the request, as on the package banner.
 */
public class MyBuffetPackageGangWebView extends DialogFragment {

    private static final String PACKAGE_TYPE_KEY = "package_type";
    private static final String GANG_PACKAGE_URL = "https://packages.example/external/buffetpackage/gang";

    /**
     * The package type travels in the arguments, so it survives the fragment being recreated.
     */
    public static MyBuffetPackageGangWebView newInstance(int packageType) {
        Bundle args = new Bundle();
        args.putInt(PACKAGE_TYPE_KEY, packageType);
        MyBuffetPackageGangWebView fragment = new MyBuffetPackageGangWebView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this web view instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
        return webView;
    }

    String getPageUrl() {
        // No arguments or no stored type gives type 0. Example: newInstance(2) makes "type=2" the
        // first query parameter.
        int packageType = getArguments() == null ? 0 : getArguments().getInt(PACKAGE_TYPE_KEY, 0);
        AuthSession session = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession();
        return GANG_PACKAGE_URL + "?type=" + packageType + "&userid=" + session.getUserId()
                + "&accesstoken=" + session.getAccessToken();
    }
}
