/*
 * Covers the product screen. Pages are built from a loaded list, a row of dots marks the current
 * page by image, and the share dialog carries the current product's link. A title click opens that
 * link in the detail screen. A separate test destroys the screen before its reply arrives and lets
 * a second of real time pass; it passes as long as nothing throws.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeza.lihan.ui.activity.NewsDetailActivity;
import com.symeza.lihan.ui.activity.ProductShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductTest extends AppTestBase {

    private static int dot(LinearLayout points, int i) {
        // A dot is identified by the drawable resource it was created from, since an ImageView
        // gives no getter for its resource id.
        return shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void leavingBeforeTheReplyDropsIt() {
        Robolectric.buildActivity(ProductShowActivity.class).create().destroy();
        long end = System.currentTimeMillis() + 1000;
        // Waits on wall-clock time, not looper time, so the pending reply can arrive after
        // destroy.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void productsShowAsPagesWithMovingDotAndOpenTheirLink() {
        ProductShowActivity a = Robolectric.buildActivity(ProductShowActivity.class).setup().get();
        LinearLayout points = a.findViewById(R.id.ll_product_show_bottom);
        ViewPager pager = a.findViewById(R.id.viewPager);
        waitFor(() -> points.getChildCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.welcome_page_now, dot(points, 0));

        // Selecting page 1 moves the highlight from dot 0 to dot 1.
        pager.setCurrentItem(1);
        waitFor(() -> dot(points, 1) == R.drawable.welcome_page_now);
        assertEquals(R.drawable.welcome_page, dot(points, 0));

        // Sharing uses the page now current, index 1, which is why the link holds id 2.
        a.findViewById(R.id.iv_right).performClick();
        String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shared, shared.contains("/Product/show/id/2"));

        TextView title = null;
        // The pager holds only some pages as children, so the wanted title is found by its text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.tv_welcome_title);
            if ("念珠".equals(t.getText().toString())) title = t;
        }
        title.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.app-vendor.example/mobile.php?s=/Product/show/id/2", open.getStringExtra("url"));
    }
}
