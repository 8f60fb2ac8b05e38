/*
 * Shows a five-page welcome pager with a page-dot indicator and a left handle that opens the
 * sliding menu, and starts the background music and phone-status services. getData builds one
 * WelcomeItemPager per addWelcomePagerItem call, attaches the adapter and calls initMusic.
 * initMusic binds both services and, a second later, broadcasts play or pause according to the
 * SOUND_MODE preference. onDestroy unbinds the same two connections, and a second back press
 * within three seconds stops both services and exits the application.
 */
package com.symeza.lihan.ui.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.symeza.lihan.LiHanApplication;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.WelcomeAdapter;
import com.symeza.lihan.adapter.actual.WelcomeItemPager;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.service.BgMusicPlayerService;
import com.symeza.lihan.service.PhoneStatusService;
import com.symeza.lihan.ui.BaseSlidingFragmentActivity;
import com.symeza.lihan.utils.SettingUtils;
import com.symeza.lihan.view.WelcomePagerTransformer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseSlidingFragmentActivity {
    @ViewInject(R.id.viewPager)
    private ViewPager mPager;
    private WelcomeAdapter mFragmentAdapter;
    private ArrayList<WelcomeItemPager> mFragments;
    @ViewInject(R.id.iv_welcome_left)
    private ImageView mIvLeft;
    /**
     * 返回键已按下的次数
     */
    private int backClickTime;
    /**
     * Has to match the five addWelcomePagerItem calls and the five dot views page0 to page4,
     * because onPageSelected takes the position modulo this value to index mPage.
     */
    private final int PageNum = 5;
    // 放置点图标
    private ImageView[] mPage = new ImageView[PageNum];
    /**
     * Both intents are kept so that dispatchKeyEvent can stop exactly the services that initMusic
     * bound.
     */
    private Intent bgMusicIntent;
    private Intent phoneStatusIntent;
    @Override
    protected void injectView() {
        ViewUtils.inject(this);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void getData() {
        mPager.setBackgroundColor(Color.BLACK);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.iv_welcome_image);
        ids.add(R.id.tv_welcome_title);
        // The transformer gets the ids of the image and title views inside each page, so it can
        // move those child views during a swipe.
        WelcomePagerTransformer pt = new WelcomePagerTransformer(ids);
        mPager.setPageTransformer(false, pt);
        mFragments = new ArrayList<WelcomeItemPager>();
        // The listener is registered before the adapter is set, so it also sees the selection made
        // by setCurrentItem further down.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The order of these calls is the page order, and page 0 is the one on which the menu
        // handle is shown.
        addWelcomePagerItem(R.drawable.about_lihan, R.string.about_lihan);
        addWelcomePagerItem(R.drawable.songjing, R.string.fojing);
        addWelcomePagerItem(R.drawable.shipin, R.string.video);
        addWelcomePagerItem(R.drawable.chanpin, R.string.product);
        addWelcomePagerItem(R.drawable.dongtai, R.string.news);
        // 放置点的封装
        mPage[0] = (ImageView) findViewById(R.id.page0);
        mPage[1] = (ImageView) findViewById(R.id.page1);
        mPage[2] = (ImageView) findViewById(R.id.page2);
        mPage[3] = (ImageView) findViewById(R.id.page3);
        mPage[4] = (ImageView) findViewById(R.id.page4);
        mFragmentAdapter = new WelcomeAdapter(this,
                getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mFragmentAdapter);
        // With five pages this selects position 5000, and 5000 % 5 = 0, so onPageSelected maps it
        // to the first page and the first dot.
        mPager.setCurrentItem(1000 * mFragments.size());
        mFragmentAdapter.notifyDataSetChanged();
        // 打开侧边栏
        mIvLeft.setOnClickListener(this);
        // 初始化音乐
        initMusic();
    }

    /**
     * BIND_AUTO_CREATE creates each service if needed and keeps it alive while this activity stays
     * bound.
     */
    private void initMusic() {
        //绑定背景音乐服务和电话状态服务
		bgMusicIntent=new Intent(CTX, BgMusicPlayerService.class);
		bindService(bgMusicIntent, bGServiceConn , Service.BIND_AUTO_CREATE);

		phoneStatusIntent = new Intent(CTX, PhoneStatusService.class);
		bindService(phoneStatusIntent, phoneServiceConn ,Service.BIND_AUTO_CREATE);
        // The play or pause broadcast is sent 1000 ms after binding is requested. SOUND_MODE
        // defaults to true, so when the user has never set it, playback is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SettingUtils.getSharedPreferences(CTX, Constant.SOUND_MODE, true)) {
                    getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PLAY_FLAG));
                } else {
                    getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                }
            }
        }, 1000);
    }
    /**
     * Both connections ignore the binder; they exist only so that bindService and unbindService
     * have a connection object to pair on.
     */
    private ServiceConnection bGServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
		}
	};
	private ServiceConnection phoneServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
		}
	};
    @Override
    public void onClick(View v) {
        // The left handle toggles the sliding menu; every click, handled here or not, is then also
        // passed on to the base class.
        switch (v.getId()) {
            case R.id.iv_welcome_left:
                toggle();
                break;

            default:
                break;
        }
        super.onClick(v);
    }

    /*
     * 添加fragment
     */
    private void addWelcomePagerItem(int image, int title) {
        // The image goes in as a resource id, but the title is resolved to its text here, under
        // the keys "image" and "title".
        Bundle bundle = new Bundle();
        bundle.putInt("image", image);
        bundle.putString("title", getResources().getString(title));
        WelcomeItemPager itemPager = new WelcomeItemPager();
        itemPager.setArguments(bundle);
        mFragments.add(itemPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager.removeAllViews();
        mPager = null;
        // These calls pair with the two bindService calls in initMusic.
        unbindService(bGServiceConn);
        unbindService(phoneServiceConn);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is counted, so one press of the back key moves the counter once and not
        // twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within the three-second window pauses the music, stops both services
            // and exits through the application object.
            if(backClickTime==1){
                finish();
                getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                // Both unbinding and stopping are needed: a service that was bound and also
                // started keeps running until it is unbound (in onDestroy) and stopped.
                stopService(bgMusicIntent);
                stopService(phoneStatusIntent);
                LiHanApplication.getInstance().exit();
            }
            // After an exit the counter goes back to 0; otherwise the first press sets it to 1 and
            // shows the hint.
            if (backClickTime == 1) {
                backClickTime = 0;
            } else {// 第一次执行
                showInfo("再按一次退出程序");
                backClickTime++;
                // Each first press posts a reset of the counter to the main thread after 3000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backClickTime = 0;
                    }
                }, 3000);// 3000毫秒后重置返回键计数
            }
            // Back presses are not passed to super, so the default back action never finishes this
            // activity.
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /*
    根据滚动页码点的变化展示不同的图标
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // For example, position 5007 gives 5007 % 5 = 2: the third dot gets the current-page
            // image, the other four get the plain one, and the handle is hidden because it shows
            // only when the index is 0.
            int id = position % PageNum;
            for (int i = 0; i < PageNum; i++) {
                if (id != i)
                    mPage[i].setImageDrawable(getResources().getDrawable(R.drawable.welcome_page));
                else
                    mPage[id].setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now));
            }
            // 在第一页，左边显示打开侧边栏的把手
            if (id == 0)
                mIvLeft.setVisibility(View.VISIBLE);
            else
                mIvLeft.setVisibility(View.GONE);
        }
    }
}
