/*
 * Covers the video screens: the main screen's two grids and their links, and the focus loop
 * stopping when the screen is left early. It also covers the detail screen, which plays, shows,
 * shares and records a video, and the list screen's paging. The detail test opens the same video
 * twice, once from separate extras and once from a serialized Video. The local table must then
 * hold a single row for that video.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.ui.activity.VideosActivity;
import com.symeza.lihan.ui.activity.VideosDetailActivity;
import com.symeza.lihan.ui.activity.VideosListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class VideosTest extends AppTestBase {

    @Test
    public void videosScreenFillsGridsAndOpensDetailAndMore() {
        VideosActivity a = Robolectric.buildActivity(VideosActivity.class).setup().get();
        GridView speak = a.findViewById(R.id.gv_speak);
        // The speak grid's adapter appears once the data is handled, and the other grid and the
        // dots are checked after it.
        waitFor(() -> speak.getAdapter() != null);
        assertEquals(3, ((GridView) a.findViewById(R.id.gv_videos)).getAdapter().getCount());
        assertEquals(3, speak.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_points)).getChildCount());

        // Position 1 of the speak grid is the item with id 22, and its path and content are passed
        // on as extras.
        speak.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VideosDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getIntExtra("id", 0));
        assertEquals("http://www.sutra-app.example/files/v22.wav", detail.getStringExtra("path"));
        assertEquals("金刚经开示视频", detail.getStringExtra("content"));

        // This grid's "more" button opens the list with type 1.
        a.findViewById(R.id.iv_speak_more).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void leavingBeforeTheReplyStopsTheFocusLoop() {
        // The screen is destroyed right after create, before its reply arrives, and a second of
        // wall-clock time then lets the reply land.
        VideosActivity a = Robolectric.buildActivity(VideosActivity.class).create().destroy().get();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The focus handler, read by reflection, must hold no pending message 0, so no further
        // pager advance is scheduled after destroy.
        assertFalse(ReflectionHelpers.<Handler>getField(a, "handler").hasMessages(0));
    }

    @Test
    public void detailPlaysShowsAndSavesOneRowPerVideo() {
        Intent in = new Intent().putExtra("id", 22).putExtra("title", "金刚经 开示")
                .putExtra("path", "http://www.sutra-app.example/files/v22.wav");
        VideosDetailActivity a = Robolectric.buildActivity(VideosDetailActivity.class, in).setup().get();
        VideoView vv = a.findViewById(R.id.surface_view);
        // Given id, title and path extras, the screen starts the path at once.
        assertEquals("http://www.sutra-app.example/files/v22.wav", shadowOf(vv).getVideoPath());
        assertTrue(vv.isPlaying());
        assertEquals("金刚经 开示", ((TextView) a.findViewById(R.id.tv_subject)).getText().toString());
        VideoDaoImpl dao = new VideoDaoImpl(a);
        // Opening the detail writes a row for id 22, and its ltime is kept to compare with the
        // second opening.
        long first = dao.queryObject("id", "22").ltime;

        a.findViewById(R.id.iv_right).performClick();
        String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The shared link is built from the video's id.
        assertTrue(shared, shared.contains("/Video/show/id/22"));

        Video v = new Video();
        v.id = 22;
        v.title = "金刚经 开示";
        v.content = "金刚经开示视频";
        v.url = "http://www.sutra-app.example/files/v22.wav";
        // The second opening passes a whole Video, shows its content text, and must update row 22
        // rather than insert another row.
        VideosDetailActivity b = Robolectric.buildActivity(VideosDetailActivity.class,
                new Intent().putExtra("video", v)).setup().get();
        assertEquals("金刚经开示视频", ((TextView) b.findViewById(R.id.video_details_content)).getText().toString());
        List<Video> rows = dao.queryAll("ltime", false);
        assertEquals(1, rows.size());
        // The remaining row's time is not earlier than the first opening's.
        assertTrue(rows.get(0).ltime >= first);
    }

    @Test
    public void videosListPagesUntilStatus99AndOpensItsVideo() throws Exception {
        VideosListActivity a = Robolectric.buildActivity(VideosListActivity.class).setup().get();
        PullToRefreshGridView list = a.findViewById(R.id.gv_videos_list);
        GridView grid = list.getRefreshableView();
        // The first page yields three items.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("视频", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        // A pull-up after the last page toasts and leaves the three items.
        NewsTest.pullUp(list);
        waitForToast("没有更多数据了");
        assertEquals(3, grid.getAdapter().getCount());
        // A further pull-up run through offline() must end with the grid no longer refreshing.
        offline(() -> NewsTest.pullUp(list), () -> !list.isRefreshing());

        // The item view is built straight from the adapter, and the click goes to its image rather
        // than the grid cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_video).performClick();
        // The list passes the whole Video as a serializable extra; the first item has id 11.
        Video v = (Video) shadowOf(a).getNextStartedActivity().getSerializableExtra("video");
        assertNotNull(v);
        assertEquals(11, v.id);
    }
}
