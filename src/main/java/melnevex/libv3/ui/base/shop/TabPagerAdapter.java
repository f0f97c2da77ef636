package melnevex.libv3.ui.base.shop;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pager adapter of the tabbed screens: one page per fragment, titled from the list at the same
 * index (the tab strip shows these titles and the screens find pages by them). The context the
 * callers pass is not needed: the titles come ready.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles, Context context) {
        super(fragmentManager);
        this.fragments = new ArrayList<>(fragments);
        this.titles = new ArrayList<>(titles);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments, String[] titles, Context context) {
        this(fragmentManager, Arrays.asList(fragments), Arrays.asList(titles), context);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }
}
