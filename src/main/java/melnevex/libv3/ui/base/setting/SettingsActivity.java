package melnevex.libv3.ui.base.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.debugurl.DebugUrlFragment;
import melnevex.lib.net.NetworkHelper;

/**
 * The settings screen the drawer opens (settings 99037, debug 99019) and the toolbar debug view:
 * it shows the about page (AboutFragment: app name, version, description, store rows) and, in debug
 * and tester builds (connection type 0 or 1), a button that opens the service-URL switcher
 * (DebugUrlFragment).
 */
public class SettingsActivity extends ObAppCompatActivity {

    static final String TAG_ABOUT = "about";
    static final String TAG_DEBUG_URL = "debug_url";

    private int contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        if (isDebugBuild()) {
            Button debugButton = new Button(this);
            debugButton.setText("Switch service URL");
            debugButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDebugUrls();
                }
            });
            root.addView(debugButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout content = new FrameLayout(this);
        contentId = View.generateViewId();
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(contentId, new AboutFragment(), TAG_ABOUT)
                    .commit();
        }
    }

    /** Debug (0) and tester (1) builds may switch the service URLs. */
    boolean isDebugBuild() {
        int type = NetworkHelper.ConnectionType.getType(this);
        return type == 0 || type == 1;
    }

    void showDebugUrls() {
        new DebugUrlFragment().show(getFragmentManager(), TAG_DEBUG_URL);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "settings";
    }
}
