/*
 * Shows a guide as a full-screen dialog fragment: a pager of four pages, three guide pages and a
 * final offer page, with dot indicators that follow the selected page. The offer page reports taps
 * through buffetActionListener, which opens the package screen, closes the guide and navigates to
 * HOWTO, or starts a Facebook login. Activity results go to buffetHelper's Facebook callback
 * manager. Outcomes delivered to onResult are logged and may refresh the setting screen or show an
 * alert. On tablets the content layout follows orientation and is swapped inside a fixed root
 * FrameLayout when the configuration changes.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.AppConstants;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.analytic.CompositeTracker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cache.FacebookLoginHelper;
import melnevex.libv3.callback.LifecycleCallbacks;
import melnevex.libv3.navigation.BuffetNavigationListener;
import melnevex.libv3.navigation.BuffetNavigationTarget;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.lib.v3.prefs.ActivityUtils;

/**
 * Full-screen guide shown as a dialog fragment: a pager of guide pages ending in an offer page,
 * plus Facebook login whose outcome comes back through onResult.
 */
public class BuffetGuideDialog extends BaseAnalyticsFragment implements FacebookLoginHelper.ResultListener {
    /**
     * maxPages is only ever assigned 4, so getCount returns 4: pages 0 to 2 are guide pages and
     * page 3 is the offer page.
     */
    private int maxPages = 4;
    private ViewPager viewPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index of the indicator currently marked selected; selectIndicator clears this one before
     * marking the new one, so it must stay a valid index into indicatorViews.
     */
    private int selectedPage = 0;
    private FrameLayout rootLayout;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Switches on tablet behaviour: a layout chosen by orientation, no window title, a full-size
     * window and orientation released on Later. Set in onCreate from AppConstants.isAudioEnabled.
     */
    private boolean isTablet = false;
    private View contentView;
    private FacebookLoginHelper buffetHelper;
    private BuffetNavigationListener navigationListener;
    /**
     * Attached to the activity in onStart and reset with initialize in onStop; also handed to
     * FacebookLoginHelper.
     */
    private ServiceObserveManager tracker = new ServiceObserveManager();
    /* Click on Special offer (Final page)
     *
     * Special offer view page
     *
     */

    private LifecycleCallbacks buffetActionListener = new LifecycleCallbacks() {
        @Override
        public void onStart() {
            // View package button on the offer page: asks the BuffetSetting to open a package with
            // empty arguments, then closes the guide and logs the click.
            FragmentTabListener.getInstance().getBuffetSetting().openPackage("", "");
            dismiss();
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                    .sendEvent("guide-item-click", "view-buffet-package", "", getActivity());
        }

        @Override
        public void onStop() {
            // Later text on the offer page. Tablets hand rotation back to the sensor, because
            // onCreate locked the activity to portrait.
            if (isTablet) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            dismiss();
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                    .sendEvent("guide-item-click", "later", "later", getActivity());

            // Navigation is optional; without a listener set through setNavigationListener the
            // guide just closes.
            if (navigationListener != null) {
                navigationListener.navigateTo(BuffetNavigationTarget.HOWTO);
            }
        }

        /**
         * เป็นการ กดปุ่ม connect with facebook
         */
        @Override
        public void onDestroy() {
            // Requests the public_profile, user_friends and email read permissions;
            // onActivityResult passes the activity result to buffetHelper's callback manager.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_friends", "email"));
            getTracker().clickFreeTrialFacebook();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the hosting activity to portrait while the guide is open; in this class only the
        // tablet Later path sets it back to sensor.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        isTablet = AppConstants.isAudioEnabled;

        // Phones get a frameless dialog theme chosen by API level. Because onCreate runs after
        // show has set guideDialogTheme, this replaces that theme on phones, while tablets keep
        // it.
        if (!isTablet) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
            } else {
                setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            }
        }

        // The helper receives this fragment as its ResultListener. The two overrides read the
        // tracker and the analytics tracker from the fragment each time they are called.
        buffetHelper = new FacebookLoginHelper(getActivity(), tracker, this) {
            @Override
            public CompositeTracker getMenu() {
                return (CompositeTracker) BuffetGuideDialog.this.getTracker();
            }

            @Override
            public AnalyticsTracker getAnalytics() {
                return BuffetGuideDialog.this.getAnalyticsTracker();
            }
        };

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bare FrameLayout root lets onConfigurationChanged swap the inflated content without
        // replacing the fragment's view.
        rootLayout = new FrameLayout(getActivity());
        orientation = getScreenOrientation();
        inflateContentView();
        rootLayout.addView(contentView);

        // Tablet dialogs drop the window title. requestFeature must run before the dialog's
        // content is set, so it is done here in onCreateView.
        if (isTablet && getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        if (getDialog() != null) {
            // Consume back key events so the guide cannot be closed with the back key
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key is swallowed; other keys keep their default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return rootLayout;
    }

    /**
     * Phones always use the portrait layout; tablets pick the landscape layout only when
     * orientation is ORIENTATION_LANDSCAPE. The view is inflated with no parent, so rootLayout
     * supplies its layout params when it is added.
     */
    private void inflateContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!isTablet) {
            contentView = inflater.inflate(AppResources.LayoutIds.guideDialog, null);
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentView = inflater.inflate(AppResources.LayoutIds.guideDialogLandscape, null);
            } else {
                contentView = inflater.inflate(AppResources.LayoutIds.guideDialog, null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewPagerIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.attach(getActivity());
        sendScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.initialize();
    }

    private void setupViewPagerIfNeeded() {
        // The pager is built only when the appType string equals StorageManager.folderName;
        // otherwise the pager, adapter and indicators are not set up here.
        if (ActivityUtils.getString(getActivity(), AppResources.StringIds.appType).equals(StorageManager.folderName)) {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = (ViewPager) contentView.findViewById(AppResources.ViewIds.guidePager);
        indicatorLayout = (LinearLayout) contentView.findViewById(AppResources.ViewIds.guideIndicators);

        // Tablets stretch the dialog window to fill the screen.
        if (isTablet && getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a page moves on to the next one, if any
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }

            }
        });
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 4, so every page's view stays attached and swiping back
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Only onPageSelected does work here; it moves the indicator highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Indicators are built after the adapter is set because their count comes from getCount,
        // and selectIndicator needs them to exist.
        createIndicators();
        selectIndicator(viewPager.getCurrentItem());
    }

    private void createIndicators() {
        // Clearing first keeps exactly one indicator per page when onConfigurationChanged runs the
        // setup again.
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getActivity());
            int size = (int) getResources().getDimension(AppResources.DimenResources.guideIndicatorSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            indicator.setLayoutParams(layoutParams);
            int padding = (int) getResources().getDimension(AppResources.DimenResources.guideIndicatorPadding);
            indicator.setPadding(padding, padding, padding, padding);
            indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
            indicator.setImageResource(AppResources.ImageRes.guideIndicator);
            indicatorLayout.addView(indicator);
            indicatorViews.add(indicator);
        }
    }


    /**
     * Moves the highlight from selectedPage to position; both must be valid indices into
     * indicatorViews. For example, swiping from page 1 to page 2 unselects view 1 and selects view
     * 2.
     */
    private void selectIndicator(int position) {
        indicatorViews.get(selectedPage).setSelected(false);
        indicatorViews.get(position).setSelected(true);
        selectedPage = position;
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {
        private View.OnClickListener clickListener;

        public GuidePagerAdapter(FragmentManager fm, View.OnClickListener clickListener) {
            super(fm);
            this.clickListener = clickListener;
        }

        @Override
        public Fragment getItem(int position) {
            // Only tablets pass the dialog's current orientation; phones always get portrait
            // pages. The value is read when the page fragment is created.
            int orientation = isTablet ? BuffetGuideDialog.this.orientation : Configuration.ORIENTATION_PORTRAIT;
            GuidePageFragment pageFragment = new GuidePageFragment(position, orientation, buffetActionListener, clickListener);

            return pageFragment;
        }

        @Override
        public int getCount() {
            if (!ActivityUtils.getString(getActivity(), AppResources.StringIds.appType).equals(StorageManager.folderName)) {
                maxPages = 4;
            }


            return maxPages;
        }
    }

    /**
     * Slide transition that shrinks and fades pages as they move off centre; pages more than one
     * page width away on either side get alpha 0.
     */
    private class ZoomPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float ALPHA_SCALE = 0.5f;

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // scaleFactor falls from 1 at the centre to a floor of 0.85, which is reached at a
                // distance of 0.15. Alpha maps 0.85..1 onto 0.5..1: at position 0.1 the scale is
                // 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Example for width 1080 and height 1920 at position 0.1: vertMargin is 96 and
                // horzMargin is 54, so a page on the right shifts by -54 + 48 = -6 px. A page on
                // the left shifts the opposite way.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);

                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);

                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(ALPHA_SCALE + (((scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE)) * (1 - ALPHA_SCALE)));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);


            }
        }
    }


    /**
     * Observable updates are ignored by this dialog.
     */
    @Override
    public void update(Observable observable, Object object) {
    }

    @Override
    public void onResult(boolean isShow, int productID) {
        // Every result is logged first, with value 1 when isShow is true and 0 otherwise. Only the
        // two productID values handled below do anything more.
        trackFacebookConnect(isShow);
        if (isShow) {
            switch (productID) {
                case 701: {
                    BuffetSetting settingFragment = FragmentTabListener.getInstance().getBuffetSetting();
                    // The guide closes only if there is a BuffetSetting to refresh.
                    if (settingFragment != null) {
                        settingFragment.refresh();
                        dismiss();
                    }
                    break;
                }
            }
        } else {
            switch (productID) {
                case 359: {
                    // Shown on MelnevexConfig's current activity with the guide alert title and
                    // message; the guide itself stays open.
                    AlertDialogUtil.create(
                            MelnevexConfig.getInstance().getCurrentActivity(),
                            false,
                            null,
                            MelnevexConfig.getInstance().getApplication().getString(AppResources.StringIds.guideAlertTitle),
                            MelnevexConfig.getInstance().getApplication().getString(AppResources.StringIds.guideAlertMessage),
                            null,
                            false,
                            true,
                            null,
                            null,
                            null
                    ).show();
                    break;
                }
            }
        }
    }

    private void trackFacebookConnect(boolean isShow) {
        long value = 0;
        if (isShow) {
            value = 1;
        }
        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                .sendEventWithValue("guide-item-click", "connect-with-facebook", "free-trial-redeemed", value, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Facebook callback manager, so the Facebook SDK can
        // complete the login started from the offer page.
        buffetHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void setNavigationListener(BuffetNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Dialog specific methods
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Tablets re-inflate content for the new orientation inside the same root.
        // setupViewPagerIfNeeded then rebuilds the adapter and indicators on the current content
        // view.
        if (isTablet) {
            rootLayout.removeAllViews();
            this.orientation = newConfig.orientation;
            inflateContentView();
            rootLayout.addView(contentView);
        }
        setupViewPagerIfNeeded();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show variants apply guideDialogTheme; this one sets it before the transaction is
        // added.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.guideDialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // This runs after super.show, which only commits the transaction, so the style is in place
        // before the fragment's onCreate.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.guideDialogTheme);
    }

    private int getScreenOrientation() {
        Configuration configuration = getActivity().getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void sendScreenView() {

    }

    @Override
    protected String getScreenName() {
        return "guide";
    }
}
