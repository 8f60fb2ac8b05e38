/*
 * Plays two fade-outs one after the other, first the logo and then the flower image, each lasting
 * 1500 ms, and opens the welcome screen when the second one ends. The splash therefore lasts about
 * 3 seconds after resuming. The first animation's end listener starts the second, and the second's
 * end listener starts WelcomeActivity and finishes the splash so that Back does not return to it.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.symeza.lihan.R;
import com.symeza.lihan.model.MyAnimationListener;
import com.symeza.lihan.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	
	@ViewInject(R.id.view_logo)
	private View mViewLogo;
	@ViewInject(R.id.view_flower)
	private View mViewFlower;
	@ViewInject(R.id.ll_splash)
	private LinearLayout mLlSplash;
	@Override
	protected void injectView() {
		ViewUtils.inject(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs in onResume, the whole sequence starts again each time the screen
		// comes back to the foreground.
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(1500);
        //动画完成后保持最终状态，不返回原状态
        aa.setFillAfter(true);
		
        mViewLogo.startAnimation(aa);
		
		aa.setAnimationListener(new MyAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				executeNextAni();
			}
		});
	}
	
	private void executeNextAni() {
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(1500);
		mViewFlower.startAnimation(aa);
		aa.setFillAfter(true);
		aa.setAnimationListener(new MyAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(SplashActivity.this,WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
