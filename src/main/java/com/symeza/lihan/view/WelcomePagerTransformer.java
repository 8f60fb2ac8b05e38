/*
 * Animates two child views of each welcome page while the pager scrolls: the first drifts against
 * the swipe and shrinks, and the second slides with it, faster.
 */
package com.symeza.lihan.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 欢迎界面的ViewPager动画类
 *
 */
public class WelcomePagerTransformer implements ViewPager.PageTransformer {
	/** 动画移动速度 */
	private float speed = 0.2f;
	/**
	 * Needs at least two ids, since index 1 is read on every call.
	 */
	private List<Integer> ids;

	/**
	 * 滑动过程就是 将前一个View滑到消失，后一个View从无到有显现出来
	 */
	public WelcomePagerTransformer(List<Integer> viewResourceIds) {
		this.ids = viewResourceIds;
	}

	@Override
	public void transformPage(View view, float position) {

		/* 获取第一张View 参数 */
		View firstView = view.findViewById(ids.get(0));
		if (firstView != null) {
			// 左右滑动坐标
			if (position > -1 && position < 1) {
				float viewWidth = firstView.getWidth();
				firstView.setTranslationX(-(viewWidth * position * speed));
				firstView.setScaleX(1 - Math.abs(position) * 0.3F);
				firstView.setScaleY(1 - Math.abs(position) * 0.3F);
			}
		}

		/* 获取第二张View 参数 */
		View secondView = view.findViewById(ids.get(1));
		if (secondView != null) {
			// 左右滑动坐标
			if (position > -1 && position < 1) {
				float viewWidth = secondView.getWidth();
				// Example with width 100, position 0.5 and speed 0.2: the first view moves -10 and
				// scales to 0.85, while this one moves 300.
				secondView.setTranslationX(viewWidth * position * speed * 30);
			}
		}

	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

}
