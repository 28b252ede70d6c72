/*
 * Pager adapter that serves fragments and tab titles from two parallel lists, filled by
 * addFragment and addTitles. It moves the ViewPager to the matching page when a tab is selected.
 * Tab clicks do nothing until setViewPager has been called. The page-change callbacks are left
 * empty.
 */
package com.torbevo.backend;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private ViewPager viewPager;

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    public void addTitles(String title) {
        titleList.add(title);
    }

    public Fragment getFrag(int position) {
        return fragmentList.get(position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The count is the larger of the two list sizes: with three fragments and two titles there
        // are 3 pages, and getPageTitle returns null for the third.
        return Math.max(fragmentList.size(), titleList.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles list get a null title instead of an exception.
        return position < titleList.size() ? titleList.get(position) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab's position is used directly as the page index, so tabs and fragments must be
        // added in the same order.
        if (viewPager != null)
            viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
