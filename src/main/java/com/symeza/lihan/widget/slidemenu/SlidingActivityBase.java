package com.symeza.lihan.widget.slidemenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * slidemenu activity 的基类
 *
 */
public interface SlidingActivityBase {
	/** 设置侧滑菜单视图 */
	public void setBehindContentView(View view);

	/** 设置侧滑菜单视图 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/** 设置侧滑菜单视图 */
	public void setBehindContentView(int resId);

	/** 获取侧滑菜单控件 */
	public SlidingMenu getSlidingMenu();

	/** 切换侧滑菜单 */
	public void toggle();

	/** 显示主内容 */
	public void showContent();

	/** 显示侧滑菜单 */
	public void showMenu();

	/** 显示第二侧滑菜单 */
	public void showSecondaryMenu();

	/** 设置slidingActionBar enabled */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
