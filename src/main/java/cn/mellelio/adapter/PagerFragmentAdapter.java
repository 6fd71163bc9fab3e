/*
 * Backs a ViewPager with a list of BasePagerFragment pages, added in order through addFragment.
 * Page count, pages and titles are all read from that list, and each title comes from the
 * fragment's title string resource.
 */
package cn.mellelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.bralaro.core.AppContext;
import cn.mellelio.BasePagerFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

    private  ArrayList<BasePagerFragment> fragments=new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {

        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(BasePagerFragment fragment) {
        this.fragments.add(fragment);
    }

    public BasePagerFragment getFragment(int position){
        return fragments.get(position);
    }


    @Override
    public long getItemId(int position) {


        // The id follows the fragment instance rather than its index, so a different fragment
        // placed at the same index gets a different id.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppContext.getInstance().getString(getFragment(position).getTitleRes());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public int getItemPosition(Object o) {

        // POSITION_NONE makes the ViewPager treat every page as changed on each data-set change
        // and fetch all of them again.
        return POSITION_NONE;
    }
}
