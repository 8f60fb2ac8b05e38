/*
 * Covers the news screens: the main screen's focus pager, lists and links, the paged list screen
 * and the detail screen. The touch helpers synthesize a drag on a pull-to-refresh view, so paging
 * and reloading start as they would from a finger. rows() strips the header and footer that such a
 * list adds, so counts match the data items. Each test first waits for the screen's loaded data
 * and only then checks the views filled from it.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symeza.lihan.ui.activity.NewsActivity;
import com.symeza.lihan.ui.activity.NewsDetailActivity;
import com.symeza.lihan.ui.activity.NewsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class NewsTest extends AppTestBase {

    /** Drags the view upward from its bottom, the way a finger pulls a list up for more. */
    static void pullUp(View v) {
        // The drag starts 5 px above the bottom edge, and twenty moves of -20 px carry it 400 px
        // upward.
        pull(v, v.getHeight() - 5, -20);
    }

    /** Drags the view downward from its top, the way a finger pulls a list down to reload. */
    static void pullDown(View v) {
        pull(v, 5, 20);
    }

    /**
     * Sends one down, twenty moves 10 ms apart and an up at 300 ms, all at the view's horizontal
     * centre. y shifts by step on each move and ends at y + 20 * step. The assertion fails unless
     * the drag put the view into its refreshing state.
     */
    private static void pull(View v, float y, int step) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
        // The cast requires a PullToRefreshBase, so passing any other view throws.
        assertTrue(((PullToRefreshBase<?>) v).isRefreshing());
    }

    /** Data rows, without the pull-to-refresh header and footer. */
    static int rows(ListView l) {
        // For example, a count of 5 with one header and one footer gives 3 data rows.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void newsScreenFillsPagerAndListsAndOpensDetailAndMore() {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView news = a.findViewById(R.id.lv_news);
        LinearLayout points = a.findViewById(R.id.ll_points);
        TextView tip = a.findViewById(R.id.tv_tip);
        // The adapter is set only once the news data has been handled, so everything below is
        // checked after it.
        waitFor(() -> news.getAdapter() != null);
        assertEquals(3, news.getAdapter().getCount());
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_offline)).getAdapter().getCount());
        // The pager has two dots, one per focus item.
        assertEquals(2, points.getChildCount());
        // The first advance runs at once (page 1), the next one 6 s later (page 2 = focus 0).
        assertEquals("新版诵经专辑发布", tip.getText().toString());
        assertTrue(points.getChildAt(1).isEnabled());
        assertFalse(points.getChildAt(0).isEnabled());
        // Advancing the looper six seconds fires the pager's next scheduled advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("春季法会圆满举行", tip.getText().toString());
        assertTrue(points.getChildAt(0).isEnabled());
        assertFalse(points.getChildAt(1).isEnabled());
        // The page on screen holds its focus image, which opens that item's detail.
        ViewPager vp = a.findViewById(R.id.vp_focus);
        View shown = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            // The page whose left edge equals the current index times the pager width is the one
            // on screen. The other children are neighbours that the pager keeps.
            if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) shown = vp.getChildAt(i);
        }
        shown.performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));

        // The click is at position 1 with id 1. The intent's id of 2 shows the screen passes the
        // item's own id, not either of these values.
        news.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));

        a.findViewById(R.id.iv_offlines_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), more.getComponent().getClassName());
        // Type 1 is the same value the list test below starts its screen with.
        assertEquals(1, more.getIntExtra("type", 0));
    }

    @Test
    public void newsListCountsHeaderAndEndsPaging() throws Exception {
        Intent in = new Intent().putExtra("type", 1);
        NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class, in).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.lv_news_list);
        ListView rows = list.getRefreshableView();
        // Rows are counted without the header, and the title is checked only once the first page
        // is in.
        waitFor(() -> rows(rows) == 3);
        assertEquals("最新离线下载", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        rows.performItemClick(null, 1, 1);
        // The header sits at position 0, so position 1 is the first data row, whose id is 4.
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));

                // Pulling up past the last page toasts and adds no rows.
                pullUp(list);
        waitForToast("没有更多数据了");
        assertEquals(3, rows(rows));
        // A reload run through offline() must end with the list no longer refreshing and the three
        // rows still shown.
        offline(() -> pullDown(list), () -> !list.isRefreshing());
        assertEquals(3, rows(rows));
    }

    @Test
    public void detailLoadsByIdOrGivenUrl() {
        Intent byId = new Intent().putExtra("id", 2);
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, byId).setup().get();
        WebView web = a.findViewById(R.id.wv_news_detail);
        // Given an id, the screen loads HTML as data, so the page text is found through
        // getLastLoadData.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("新版诵经专辑今日发布"));

        String url = "http://www.app-vendor.example/mobile.php?s=/Product/show/id/1";
        NewsDetailActivity b = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // Given a url extra, the screen loads that address directly, with no wait.
        assertEquals(url, shadowOf((WebView) b.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());

        // An unknown id ends in a toast rather than a page.
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", 99)).setup();
        waitForToast("新闻不存在");
    }
}
