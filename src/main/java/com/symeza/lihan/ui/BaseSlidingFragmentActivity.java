/*
 * Activity base whose window root is a SlidingMenu. The setContentView calls place views in the
 * menu's content area, and setBehindContentView fills the menu behind it. onCreate builds the
 * menu, runs the base startup, and then places LeftSlideMenuFragment into menu_frame.
 */
package com.symeza.lihan.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.symeza.lihan.R;
import com.symeza.lihan.ui.fragment.LeftSlideMenuFragment;
import com.symeza.lihan.widget.slidemenu.SlidingActivityBase;
import com.symeza.lihan.widget.slidemenu.SlidingMenu;

/**
 * 带侧滑菜单的activity 基类: the window's root is a SlidingMenu holding LeftSlideMenuFragment behind.
 */
public abstract class BaseSlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu is created before super.onCreate because BaseActivity then calls injectView,
        // where a subclass's setContentView call reaches the overrides below that use
        // mSlidingMenu.
        mSlidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new LeftSlideMenuFragment()).commit();
    }

    private void attachRoot() {
        // The SlidingMenu is attached as the window content only once; later calls find that it
        // already has a parent and skip.
        if (mSlidingMenu.getParent() == null) super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the menu as the parent to get layout params, without attaching the view,
        // then routes it through setContentView(View).
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        attachRoot();
        mSlidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The passed params are ignored, and the view goes into the menu's content as it is.
        setContentView(view);
    }

    public void setBehindContentView(View view) {
        attachRoot();
        mSlidingMenu.setMenu(view);
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        setBehindContentView(view);
    }

    public void setBehindContentView(int resId) {
        setBehindContentView(getLayoutInflater().inflate(resId, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    public void showSecondaryMenu() {
    }

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }
}
