/*
 * Feeds a FragmentPagerAdapter from either list or array inputs; the constructor used sets
 * isFragmentList, and each accessor reads the matching pair of fields.
 */
package melnevex.libv3.buffet.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BuffetPagerAdapter extends FragmentPagerAdapter {
    /**
     * Picks which pair of fields the accessors read; the other pair stays unset or empty.
     */
    private boolean isFragmentList = false;
    private String[] titleArray;
    private Fragment[] fragments = new Fragment[]{};
    ArrayList<Fragment> fragmentList;
    ArrayList<String> titleList;

    public BuffetPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
        super(fm);
        isFragmentList = true;
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    public BuffetPagerAdapter(FragmentManager fm, Fragment[] f, String[] title) {
        super(fm);
        isFragmentList = false;
        this.titleArray = title;
        this.fragments = f;
    }

    @Override
    public Fragment getItem(int i) {
        if (isFragmentList)
            return fragmentList.get(i);
        else
            return fragments[i];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list or array must have at least
        // as many entries, or getItem fails with an out-of-range index.
        if (isFragmentList)
            return titleList.size();
        else
            return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (isFragmentList)
            return titleList.get(position);
        else
            return titleArray[position];
    }
}
