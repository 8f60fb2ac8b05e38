/*
 * Pager adapter that hands the ViewPager the fragments from the given list, one page per entry in
 * list order, with the page count following the list's current size.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 产品展示的ViewPager适配器: one page per fragment in the list.
 */
public class ProductShowAdapter extends FragmentPagerAdapter {

    private List<ProductShowItemPager> fragments;

    public ProductShowAdapter(Context ctx, FragmentManager fm, List<ProductShowItemPager> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment instances from the list; no pages are created here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
