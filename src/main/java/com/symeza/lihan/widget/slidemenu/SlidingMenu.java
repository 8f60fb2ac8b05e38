/*
 * Side menu built from two full-size frames: the menu lies below and the content is stacked above
 * it. showMenu shifts the content right by four fifths of the width and reveals the menu under the
 * uncovered part. showContent undoes both. mMenuShowing records which state was set last, for
 * toggle and isMenuShowing.
 */
package com.symeza.lihan.widget.slidemenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: the menu lies behind, the content above slides right to show it.
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout mMenu;
    private final FrameLayout mContent;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = new FrameLayout(context);
        mContent = new FrameLayout(context);
        // The menu stays invisible until showMenu, so it is not drawn beneath the content.
        mMenu.setVisibility(View.INVISIBLE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added last, so the content is drawn above the menu.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置主内容 */
    public void setContent(View view) {
        // Clearing first keeps at most one child in each frame.
        mContent.removeAllViews();
        mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置菜单 */
    public void setMenu(View view) {
        mMenu.removeAllViews();
        mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 显示菜单: the content moves right by four fifths of the width; the menu fills the gap it leaves */
    public void showMenu() {
        // Before the first layout the width is 0, so the screen width is used instead.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // For w 1080 the content shifts 864 px and the menu gets 216 px of right padding, so its
        // child fills the 864 px left uncovered.
        mMenu.setPadding(0, 0, w - w * 4 / 5, 0);
        mMenu.setVisibility(View.VISIBLE);
        // Translation moves only the drawing, not the layout, and showContent resets it to 0.
        mContent.setTranslationX(w * 4 / 5);
        mMenuShowing = true;
    }

    /** 显示主内容 */
    public void showContent() {
        mContent.setTranslationX(0);
        mMenu.setVisibility(View.INVISIBLE);
        mMenuShowing = false;
    }

    public void toggle() {
        if (mMenuShowing) showContent();
        else showMenu();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }
}
