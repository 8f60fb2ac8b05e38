/*
 * No-op ViewPager.OnPageChangeListener, so a subclass can override just the page callbacks it
 * uses.
 */
package com.symeza.lihan.model;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 页面监听的空实现
 */
public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
