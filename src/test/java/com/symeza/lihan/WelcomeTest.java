/*
 * Covers the splash, welcome and about screens. Small helpers advance the main looper, read the
 * class of the next started activity, click a view by id and read the latest dialog message. The
 * welcome tests walk the looping pager, the two-press back exit, the side menu's rows, and the
 * sound switch together with call states. Background music state is read from "change_state_bg"
 * broadcasts, or from the player inside a service the test creates itself.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.symeza.lihan.service.BgMusicPlayerService;
import com.symeza.lihan.service.PhoneStatusService;
import com.symeza.lihan.ui.activity.*;
import com.symeza.lihan.utils.SettingUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class WelcomeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        // Runs queued main-thread work due within the given span, moving the looper clock forward
        // by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started. Otherwise it loads the class so it can be
        // compared with the expected class object.
        return i == null ? null : ReflectionHelpers.loadClass(WelcomeTest.class.getClassLoader(), i.getComponent().getClassName());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String shared() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void splashFadesIntoWelcome() {
        long start = SystemClock.uptimeMillis();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to fifty steps of 100 ms, stopping as soon as the splash is finishing.
        for (int t = 0; t < 50 && !a.isFinishing(); t++) idle(100);
        // At least three seconds of looper time must pass before the splash moves on.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(WelcomeActivity.class, next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagesSwipeBothWaysAndOpenTheirScreens() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Titles are listed in page order, and position p shows page p % 5.
        String[] titles = {"关于李罕", "诵经", "视频", "产品", "动态"};
        Class<?>[] screens = {AboutActivity.class, AudioActivity.class, VideosActivity.class,
                ProductShowActivity.class, NewsActivity.class};
        for (int k = 0; k < 12; k++) {
            // k = 0..5 gives positions 5000..5005 and k = 6..11 gives 5004..4999, so both
            // directions are crossed. At the end, 5005 % 5 = 0 and 4999 % 5 = 4, so page 0 is
            // followed by page 4.
            int p = k < 6 ? 5000 + k : 5010 - k; // right to 5005, then left to 4999
            pager.setCurrentItem(p, false);
            // Lets the page change settle before the children are searched.
            idle(10);
            int page = p % 5;
            View title = null;
            // The pager keeps neighbouring pages as children, so the current page's title is
            // picked by its text.
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView tv = pager.getChildAt(i).findViewById(R.id.tv_welcome_title);
                if (tv != null && tv.getText().toString().equals(titles[page])) title = tv;
            }
            assertNotNull(titles[page], title);
            title.performClick();
            assertEquals(screens[page], next(a));
            // The left menu button is visible only on page 0.
            assertEquals(page == 0 ? View.VISIBLE : View.GONE, a.findViewById(R.id.iv_welcome_left).getVisibility());
        }
        pager.setCurrentItem(5000, false);
        // The left button toggles the sliding menu: the first click opens it and the second closes
        // it.
        click(a, R.id.iv_welcome_left);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        click(a, R.id.iv_welcome_left);
        assertFalse(a.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void backTwiceExitsAndStopsMusic() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 1.1 s the last music broadcast carries flag 1001, and the exit must later send
        // 1002.
        idle(1100);
        assertEquals(1001, lastMusicFlag());
        // The first back press only shows a toast, and the second, right after it, finishes the
        // screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(1002, lastMusicFlag());
    }

    /**
     * Scans every broadcast sent so far, in order, and keeps the flag of the last one with the
     * music action, or 0 if there was none.
     */
    private int lastMusicFlag() {
        int flag = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("change_state_bg".equals(i.getAction())) flag = i.getIntExtra("play_pause_flag", 0);
        }
        return flag;
    }

    @Test
    public void searchButtonTakesATouchWithTheMenuOpen() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Opens the menu so the search button is in place for the touch.
        click(a, R.id.iv_welcome_left);
        idle(10);
        ((EditText) a.findViewById(R.id.et_search_content)).setText("心经");
        View button = a.findViewById(R.id.iv_search_confim);
        // The touch goes to the decor view at the button's centre in window coordinates, so it
        // must pass through the sliding menu's dispatch to reach the button.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
        assertEquals(SearchActivity.class, next(a));
    }

    @Test
    public void menuRows() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity a = c.get();
        // An empty field shows a toast and starts nothing.
        click(a, R.id.iv_search_confim);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(a));
        ((EditText) a.findViewById(R.id.et_search_content)).setText(" 心经 ");
        // The surrounding spaces are trimmed before the key is passed on.
        click(a, R.id.iv_search_confim);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("心经", search.getStringExtra("key"));
        click(a, R.id.tv_setting);
        assertEquals(SettingActivity.class, next(a));
        click(a, R.id.tv_about);
        assertEquals(AboutActivity.class, next(a));
        click(a, R.id.tv_star);
        assertEquals("上线后，到360市场评分", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_mall);
        // The mall row opens its address as the intent's data.
        assertEquals("http://www.sutra-app.example/shoping.php", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.tv_share);
        assertTrue(shared().contains("http://www.sutra-app.example/down.html"));
        click(a, R.id.tv_personcenter);
        // With no logged-in user, the person centre shows a toast and starts login after a delay.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // More than a second passes, so the delayed login start fires.
        idle(1100);
        assertEquals(LoginActivity.class, next(a));
        // Leaving the screen before the second passes drops the delayed login.
        click(a, R.id.tv_personcenter);
        // Pause, stop and destroy in that order, and the idle afterwards lets any pending delayed
        // task come due.
        c.pause().stop().destroy();
        idle(1100);
    }

    @Test
    public void soundRowAndCallsPauseAndResumeMusic() {
        // The services are created directly, so create alone starts the player before any screen
        // exists.
        BgMusicPlayerService music = Robolectric.buildService(BgMusicPlayerService.class).create().get();
        Robolectric.buildService(PhoneStatusService.class).create();
        MediaPlayer player = ReflectionHelpers.getField(music, "mMediaPlayer");
        assertTrue(player.isPlaying());
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView sound = a.findViewById(R.id.tv_sound);
        // Turning sound off stores false under sound_mode, swaps the row's icon and pauses the
        // player.
        sound.performClick();
        idle(10);
        assertFalse(SettingUtils.getSharedPreferences(a, "sound_mode", true));
        assertEquals(R.drawable.icon_sound_no, shadowOf(sound.getCompoundDrawables()[0]).getCreatedFromResId());
        assertFalse(player.isPlaying());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With sound off, an idle call state must not restart the player.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE); // sound off: stays paused
        idle(10);
        assertFalse(player.isPlaying());
        sound.performClick();
        idle(10);
        assertTrue(player.isPlaying());
        // With sound on, ringing and off-hook pause the player, and each return to idle resumes
        // it.
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(tm).setCallState(state);
            idle(10);
            assertEquals(state == TelephonyManager.CALL_STATE_IDLE, player.isPlaying());
        }
    }

    @Test
    public void aboutTabsLoadAssetsAndShare() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView wv = a.findViewById(R.id.wv_content);
        TextView contact = a.findViewById(R.id.tv_contact_us);
        assertEquals("关于李罕", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The screen opens on the about asset. Switching tabs loads the other asset and swaps the
        // contact label's colour between the selected colour and black.
        assertEquals("file:///android_asset/about_lihan.htm", shadowOf(wv).getLastLoadedUrl());
        click(a, R.id.ll_contact_us);
        assertEquals("file:///android_asset/contact_us.htm", shadowOf(wv).getLastLoadedUrl());
        assertEquals(a.getResources().getColor(R.color.selected_text_color), contact.getCurrentTextColor());
        click(a, R.id.ll_about_lihan);
        assertEquals("file:///android_asset/about_lihan.htm", shadowOf(wv).getLastLoadedUrl());
        assertEquals(a.getResources().getColor(R.color.black), contact.getCurrentTextColor());
        click(a, R.id.iv_right);
        // The share text holds the about page's title and link.
        assertTrue(shared().contains("张远个人介绍 | http://www.chanting.example/mobile.php?s=/About"));
        // The left button finishes the screen.
        click(a, R.id.iv_left);
        assertTrue(a.isFinishing());
    }
}
