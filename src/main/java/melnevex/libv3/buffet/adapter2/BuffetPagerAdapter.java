/*
 * Supplies fragments and tab titles to a ViewPager from either lists or arrays, and the
 * constructor used picks which pair is read. Each of getItem, getCount and getPageTitle checks the
 * useFragmentList flag and reads from the matching pair. The page count comes from the titles, not
 * the fragments, so both collections must have the same length for every title to get a page.
 */
package melnevex.libv3.buffet.adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BuffetPagerAdapter extends FragmentPagerAdapter {
    /**
     * Set true by the list constructor and false by the array constructor, and never changed after
     * that.
     */
    private boolean useFragmentList;
    ArrayList<Fragment> fragmentList;
    ArrayList<String> titleList;
    private String[] titleArray;
    private Fragment[] fragmentArray = new Fragment[0];

    public BuffetPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
        super(fragmentManager);
        this.useFragmentList = true;
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    public BuffetPagerAdapter(FragmentManager fragmentManager, Fragment[] fragmentList, String[] titleList) {
        super(fragmentManager);
        this.useFragmentList = false;
        this.titleArray = titleList;
        this.fragmentArray = fragmentList;
    }

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int position) {
        if (this.useFragmentList) {
            return this.fragmentList.get(position);
        }
        return this.fragmentArray[position];
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        if (this.useFragmentList) {
            // The count is taken from the titles. With three titles and two fragments, paging to
            // position 2 calls get(2) on the fragment list and throws IndexOutOfBoundsException,
            // so the two lists must match in size.
            return this.titleList.size();
        }
        return this.titleArray.length;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        if (this.useFragmentList) {
            return this.titleList.get(position);
        }
        return this.titleArray[position];
    }
}
