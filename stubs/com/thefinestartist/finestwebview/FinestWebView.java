// Stand-in for FinestWebView (com.thefinestartist.finestwebview, not served), in its plainest form:
// show(url) opens the page in the device's browser; the look settings are kept but not applied.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private String titleDefault;
        private int theme;
        private int titleColorRes;
        private int iconDefaultColorRes;
        private boolean showSwipeRefreshLayout = true;
        private boolean showMenuOpenWith = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) {
            this.titleDefault = title;
            return this;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder iconDefaultColorRes(int colorRes) {
            this.iconDefaultColorRes = colorRes;
            return this;
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            this.showSwipeRefreshLayout = show;
            return this;
        }

        public Builder showMenuOpenWith(boolean show) {
            this.showMenuOpenWith = show;
            return this;
        }

        /**
         * Unlike the library, which opens its own in-app web view screen, this hands the URL to
         * any app that handles ACTION_VIEW; the title travels only as EXTRA_TITLE, which that app
         * need not read.
         */
        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (titleDefault != null) {
                intent.putExtra(Intent.EXTRA_TITLE, titleDefault);
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
