package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 欢迎页的无限循环适配器: every position shows page position % size.
 */
public class WelcomeAdapter extends FragmentPagerAdapter {
    private List<WelcomeItemPager> mFragments;

    public WelcomeAdapter(Context context, FragmentManager fm, List<WelcomeItemPager> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position % mFragments.size());
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /** Positions showing the same page share one fragment, so they share its tag. */
    @Override
    public long getItemId(int position) {
        return position % mFragments.size();
    }
}
