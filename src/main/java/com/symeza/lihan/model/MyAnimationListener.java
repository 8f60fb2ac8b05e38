/*
 * No-op AnimationListener; callers subclass it and override only the callbacks they need.
 */
package com.symeza.lihan.model;

import android.view.animation.Animation;

/**
 * 动画监听的空实现
 */
public class MyAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
