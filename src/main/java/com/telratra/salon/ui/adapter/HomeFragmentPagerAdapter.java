/*
 * Serves a list of fragments to a ViewPager as pages, taking page titles from a parallel list of
 * Group objects. getItemPosition reports every page as gone, so each notifyDataSet makes the pager
 * instantiate its pages again. setFragments first removes the old fragments from the
 * FragmentManager and then swaps in the new list. Per-position flags let instantiateItem replace a
 * cached fragment while reusing its tag.
 */
package com.telratra.salon.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.telratra.salon.common.db.dao.Group;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private int fragmentSize;
    private List<Fragment> mFragments;
    private List<Group> _titles;
    /**
     * Holds one flag per position. A set flag makes instantiateItem replace the fragment the
     * manager already holds, after which the flag is cleared.
     */
    private boolean[] fragmentsUpdateFlag;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Group> titles, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this._titles = titles;
        this.mFragments = fragments;
        if(mFragments!= null) {
            fragmentSize = mFragments.size();
        }
        // A null fragment list leaves the size at 0, so the flag array is empty and getCount
        // reports no pages.
        fragmentsUpdateFlag = new boolean[fragmentSize];
    }

    /**
     * Titles are indexed by position directly, so the list must have at least getCount entries.
     */
    public CharSequence getPageTitle(int position) {
        return _titles.get(position).getTitle();
    }

    public int getCount() {
            return fragmentSize;
    }

    public synchronized Fragment getItem(int position) {
            return mFragments.get(position%fragmentSize);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, which forces
        // re-instantiation on every data change.
        return POSITION_NONE;
    }

    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
            //如果这个fragment需要更新
            FragmentTransaction ft = fm.beginTransaction();
            //移除旧的fragment
            ft.remove(fragment);
            //换成新的fragment
            fragment = mFragments.get(position / fragmentSize);
            //添加新fragment时必须用前面获得的tag，这点很重要
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commit();
            fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
        }
        return fragment;
    }

    public void setFragments(List<Fragment> fragments) {
        if(mFragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f:mFragments){
                ft.remove(f);
            }
            ft.commit();
            // Executing the removal immediately ensures the old fragments are gone before the new
            // list is used.
            fm.executePendingTransactions();
        }
        this.mFragments = fragments;
        // The new list must be non-null, because its size is read right away.
        this.fragmentSize = mFragments.size();
        if (fragmentsUpdateFlag.length != fragmentSize) {
            fragmentsUpdateFlag = new boolean[fragmentSize];
        }
    }

    public void notifyDataSet() {
        notifyDataSetChanged();
    }
}
