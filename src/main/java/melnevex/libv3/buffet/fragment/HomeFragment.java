/*
 * Shows a frameless dialog with a title, a store button and two tabs, each holding a
 * PackageListDialog in a different mode. The view is inflated and wired once and reused on later
 * onCreateView calls. setupViewPager fills a TabPagerAdapter on the child fragment manager, and
 * the TabLayout takes its tabs and titles from that adapter. Pressing the store button logs a
 * breadcrumb, asks the shared tab listener to open the store, and dismisses this dialog.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

public class HomeFragment extends BaseAnalyticsFragment {

    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private TextView storeButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int selectedPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 2 = no frame
        setStyle(2, AppResources.StyleIds.home_dialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view recreation, so a second onCreateView returns the existing view
        // without inflating again or building a second pager adapter.
        if (rootView == null) {
            Log.i("pzd25","create home fragment view ");
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_home, container, false);

            final TextView titleView = (TextView) rootView.findViewById(AppResources.ViewIds.title_text);
            storeButton = (TextView) rootView.findViewById(AppResources.ViewIds.store_button);
            storeButton.setVisibility(View.VISIBLE);
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crashlytics.log("ToStore From MyPackage");
                    openStore();
                }
            });
            titleView.setText(getResources().getString(AppResources.StringIds.home_title));


            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);
            tabLayout = (TabLayout) rootView.findViewById(AppResources.ViewIds.tab_layout);
            setupViewPager(viewPager);
            // This runs after setupViewPager has set the adapter, so the tabs are created from the
            // adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);

        }
        return rootView;
    }

    private void openStore() {
        // Both arguments are passed as null, and the dialog is dismissed right after the listener
        // is asked to open the store.
        FragmentTabListener.getInstance().getTabListener().openStore(null, null);
        dismiss();
    }

    protected void onVisible() {
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    // Add Fragments to Tabs
    private void setupViewPager(ViewPager viewPager) {
        Log.i("pzd25","setup view pager ");
        // The child fragment manager ties the tab pages to this fragment rather than to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        Bundle eBookBundle = new Bundle();
        Bundle purchasedBundle = new Bundle();

        PackageListDialog ePackageDialog = new PackageListDialog();
        ePackageDialog.setMode(0);

        PackageListDialog packDialog = new PackageListDialog();
        packDialog.setMode(1);


        // Insertion order is tab order: the mode 1 dialog is the first tab and the mode 0 dialog
        // the second.
        adapter.addFragment(packDialog, getResources().getString(AppResources.StringIds.first_tab_title));
        adapter.addFragment(ePackageDialog, getResources().getString(AppResources.StringIds.second_tab_title));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void update(Observable observable, Object data) {

    }


    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists kept in step by addFragment; position n in
         * either list refers to the same tab.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so each page is the dialog object created in
            // setupViewPager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            Log.i("pzd25","add fragment eiei ");
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads titles at the same index that getItem uses; a position outside the added count
            // throws from the list.
            return titles.get(position);
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Log.i("pzd25","position ff "+Integer.toString(position));
            // Records the page most recently selected, whether by the user or by code.
            selectedPosition = position;
        }
    }
}
