/*
 * Robolectric tests of the chanting features: the album list with paging, search, the audio
 * player's progress, lyrics, text size and track stepping, recovery after a failed prepare,
 * pausing for phone calls, comments, and play history. Before each test a PlayerService is created
 * and its binder registered, so the player screen binds to that instance. AppTestBase makes every
 * media source last 60 s. play sets a three-track album and opens the player on one of its tracks.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.service.PhoneStatusService;
import com.symeza.lihan.service.PlayerService;
import com.symeza.lihan.ui.activity.AudioActivity;
import com.symeza.lihan.ui.activity.AudioPlayActivity;
import com.symeza.lihan.ui.activity.HistoryActivity;
import com.symeza.lihan.ui.activity.SearchActivity;
import com.symeza.lihan.ui.activity.VideosDetailActivity;
import com.symeza.lihan.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import io.vov.vitamio.MediaPlayer;

public class ChantingTest extends AppTestBase {
    /**
     * Titles of the three tracks of the single album the player tests use.
     */
    private static final String[] TITLES = {"大悲咒 唱诵版", "大悲咒 念诵版", "大悲咒 梵音版"};

    /**
     * Track i gets id 101+i, and its audio and lyric URLs are built from that id. track(1) is id
     * 102 with a102.wav and a102.lrc.
     */
    private static Audio track(int i) {
        Audio a = new Audio();
        a.id = 101 + i;
        a.title = TITLES[i];
        a.url = "http://www.chanting.example/files/a" + a.id + ".wav";
        a.lrc = "http://www.chanting.example/files/a" + a.id + ".lrc";
        return a;
    }

    private ServiceController<PlayerService> service;

    /** The host's part of binding: create PlayerService and hand over its binder. */
    @Before
    public void startPlayerService() {
        // Only created here. The registration makes any bindService to PlayerService receive this
        // instance's binder.
        service = Robolectric.buildService(PlayerService.class).create();
        PlayerService s = service.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(s, PlayerService.class), s.onBind(new Intent()));
    }

    /** Stops its timer thread. */
    @After
    public void stopPlayerService() {
        // Destroyed after every test, so the next test starts with a fresh service.
        service.destroy();
    }

    /** Opens the player on track i of the first album and waits until it plays. */
    private static AudioPlayActivity play(int i) {
        Audio group = new Audio();
        group.arr.addAll(java.util.Arrays.asList(track(0), track(1), track(2)));
        // The group set as parent is the album that previous and next move through.
        DataCenter.get().setParent(group);
        Intent in = new Intent().putExtra("audio", track(i)).putExtra("position", i);
        AudioPlayActivity a = Robolectric.buildActivity(AudioPlayActivity.class, in).setup().get();
        // The static play button's tag is compared as a string, so a null tag reads "null" and the
        // wait continues.
        waitFor(() -> "1002".equals(String.valueOf(AudioPlayActivity.mIvPlay.getTag())));
        return a;
    }

    /** The highlighted lyric line as drawn: its text and paint. */
    private static ShadowCanvas.TextHistoryEvent lyric(View v) {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0.
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(c);
        ShadowCanvas sc = Shadow.extract(c);
        int red = v.getResources().getColor(R.color.selected_text_color);
        for (int i = 0; i < sc.getTextHistoryCount(); i++) {
            // The highlighted line is recognised by its paint having selected_text_color, the
            // colour LrcView gives the current line.
            if (sc.getDrawnTextEvent(i).paint.getColor() == red) return sc.getDrawnTextEvent(i);
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAlbumsExpandedAndPullUpLoadsNextPage() {
        AudioActivity a = Robolectric.buildActivity(AudioActivity.class).setup().get();
        PullToRefreshBase<?> ptr = a.findViewById(R.id.lv_expand);
        ExpandableListView lv = (ExpandableListView) ptr.getRefreshableView();
        // Waits for the async load to fill three album groups.
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
        // The 11 rows count the three groups together with their expanded tracks.
        assertEquals(11, lv.getCount());
        // The refresh listener is fetched by reflection, so a pull-up can be triggered without a
        // gesture.
        PullToRefreshBase.OnRefreshListener2 l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        l.onPullUpToRefresh(ptr);
        waitForToast("没有更多数据了");
        assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
        // Idling lets the list lay out its child views before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        lv.performItemClick(lv.getChildAt(2), 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 is the second track under the first group, so its position extra is 1.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("大悲咒 念诵版", ((Audio) next.getSerializableExtra("audio")).title);
    }

    @Test
    public void searchShowsMatchesOrSaysNone() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", "心经")).setup().get();
        PullToRefreshBase<?> ptr = a.findViewById(R.id.lv_expand);
        ExpandableListView lv = (ExpandableListView) ptr.getRefreshableView();
        // The search for this key returns two groups.
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        // A refresh with the backend unreachable must stop refreshing and leave the earlier
        // results in place.
        offline(() -> NewsTest.pullDown(ptr), () -> !ptr.isRefreshing());
        assertEquals("心经", ((Audio) lv.getExpandableListAdapter().getGroup(0)).title);
        Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("key", "无此经")).setup();
        // A key with no matches ends in the no-results toast.
        waitForToast("没有相关搜索结果");
    }

    @Test
    public void playerPlaysShowsProgressAndLyricsAndStopsAtAlbumEnds() {
        AudioPlayActivity a = play(0);
        View root = a.getWindow().getDecorView(), lrc = a.findViewById(R.id.lrcShowView);
        waitFor(() -> lyric(lrc) != null);
        // Advances the clock 6 s, so the 60 s source reports about 6000 ms of progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        SeekBar bar = a.findViewById(R.id.seekbar);
        waitFor(() -> bar.getProgress() >= 6000);
        assertEquals(60000, bar.getMax());
        assertEquals("00:06", text(root, R.id.tv_current));
        assertEquals("01:00", text(root, R.id.tv_total));
        assertEquals("南无阿唎耶", lyric(lrc).text);
        bar.setProgress(30000);
        // Seeking is applied when the touch ends, so the listener is called directly after setting
        // the progress.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> "00:30".equals(text(root, R.id.tv_current)));
        assertEquals(View.GONE, AudioPlayActivity.loading.getVisibility());
        float normal = lyric(lrc).paint.getTextSize();

        a.findViewById(R.id.iv_size).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming without choosing keeps the current size.
        assertEquals(normal, lyric(lrc).paint.getTextSize(), 0.01f);
        a.findViewById(R.id.iv_size).performClick();
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 selects 26 sp instead of the default 18 sp, so the size grows by 26/18.
        assertEquals(normal * 26 / 18, lyric(lrc).paint.getTextSize(), 0.01f);

        a.findViewById(R.id.iv_previous).performClick();
        // Track 0 is the album's first, so previous is refused.
        waitForToast("当前专辑没有上一首");
        a.findViewById(R.id.iv_next).performClick();
        a.findViewById(R.id.iv_next).performClick();
        assertEquals("大悲咒 梵音版", text(root, R.id.tv_subject));
        a.findViewById(R.id.iv_next).performClick();
        // Two nexts reach the last track, and a third is refused.
        waitForToast("当前专辑没有下一首");
    }

    @Test
    public void playerWithoutAudioSaysSoAndCloses() {
        // Opened with no audio extra.
        AudioPlayActivity a = Robolectric.buildActivity(AudioPlayActivity.class).setup().get();
        assertEquals("当前专辑没有音频", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sourceThatFailedPreparesAgainOnPlay() {
        DataSource source = DataSource.toDataSource(track(1).url);
        // Preparing track 1's URL is made to fail.
        ShadowMediaPlayer.addException(source, new IOException("unreachable"));
        AudioPlayActivity a = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent().putExtra("audio", track(1)).putExtra("position", 1)).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // resetStaticState clears the failure but also the media info provider, which
        // describeMedia installs again.
        ShadowMediaPlayer.resetStaticState();
        describeMedia();
        a.findViewById(R.id.iv_play).performClick();
        // Pressing play must prepare the source again and start it.
        waitFor(player::isPlaying);
    }

    @Test
    public void callEndResumesOnlyWhatTheCallPaused() {
        AudioPlayActivity a = play(0);
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
        // The user pauses before any call happens.
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        // Created after the user's pause, so the first IDLE it sees must leave playback paused.
        Robolectric.buildService(PhoneStatusService.class).create();
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.iv_play).performClick();
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(tm).setCallState(state);
            shadowOf(Looper.getMainLooper()).idle();
            // RINGING and OFFHOOK pause playback and IDLE resumes it, so only the last state
            // expects playing.
            assertEquals(state == TelephonyManager.CALL_STATE_IDLE, player.isPlaying());
        }
    }

    @Test
    public void commentNeedsTextAndLoginAndThenShowsInList() {
        AudioPlayActivity a = play(1);
        a.findViewById(R.id.bt_submit).performClick();
        waitForToast("请输入内容");
        ((TextView) a.findViewById(R.id.et_comment)).setText("随喜");
        a.findViewById(R.id.bt_submit).performClick();
        // Non-empty text is still refused while no user id is stored.
        waitForToast("请先登录，登录后才可发表评论");

        // Storing user id "1" is all the player needs to treat the user as logged in.
        SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "user_id", "1");
        AudioPlayActivity b = play(1);
        b.findViewById(R.id.iv_comment).performClick();
        ((TextView) b.findViewById(R.id.et_comment)).setText("随喜赞叹");
        b.findViewById(R.id.bt_submit).performClick();
        waitForToast("发表成功");
        ListView lv = b.findViewById(R.id.lv_comments);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // The posted comment becomes the list's single row.
        assertEquals("随喜赞叹", text(lv.getAdapter().getView(0, null, lv), R.id.tv_comment));
        b.findViewById(R.id.iv_next).performClick();
        // Moving to the next track empties the list, since comments belong to one track.
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    @Test
    public void historyListsPlayedTracksNewestFirstAndOpensThem() {
        Video v = new Video();
        v.id = 11;
        v.title = "大悲咒 视频";
        // An old play time puts this video behind every track played afterwards.
        v.ltime = 1000L;
        new VideoDaoImpl(RuntimeEnvironment.getApplication()).insert(v);
        play(0);
        play(2);
        play(0);
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView lv = h.findViewById(R.id.lv_content);
        // Playing track 0 twice updates its row instead of adding one, so there are two tracks
        // plus the video.
        assertEquals(3, lv.getAdapter().getCount());
        String[] want = {"大悲咒 唱诵版", "大悲咒 梵音版", "大悲咒 视频"};
        // Newest first: track 0 was played last, then track 2, and the video is oldest.
        for (int i = 0; i < 3; i++) assertEquals(want[i], text(lv.getAdapter().getView(i, null, lv), R.id.tv_title));
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大悲咒 唱诵版", ((Audio) next.getSerializableExtra("audio")).title);
        // Opening a track from history sets a one-track album as the parent.
        assertEquals(1, DataCenter.get().getParent().arr.size());
        shadowOf(lv).performItemClick(2);
        next = shadowOf(h).getNextStartedActivity();
        assertEquals(VideosDetailActivity.class.getName(), next.getComponent().getClassName());
        // A video row opens VideosDetailActivity with the whole Video as the "video" extra, the
        // form its getData reads first.
        assertNotNull(next.getSerializableExtra("video"));
    }
}
