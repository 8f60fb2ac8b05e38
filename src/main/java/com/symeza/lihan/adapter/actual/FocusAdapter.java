/*
 * Shows a fixed list of views as an endless carousel. It reports Integer.MAX_VALUE pages and maps
 * each position onto the list by remainder. Tapping a page opens the news or video detail screen,
 * depending on type, and passes fields of the Focus entry at the same index as extras. The views
 * and focus lists must therefore line up by index.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.symeza.lihan.bean.Focus;
import com.symeza.lihan.ui.activity.NewsDetailActivity;
import com.symeza.lihan.ui.activity.VideosDetailActivity;

import java.util.List;

public class FocusAdapter extends PagerAdapter {

    private Context ctx;
    private List<View> viewList;
    private int type = FOCUS_NEWS;
    /**
     * These are plain static ints, not finals. Any type other than FOCUS_NEWS opens the video
     * screen.
     */
    public static int FOCUS_NEWS = 1;
    public static int FOCUS_VIDEOS = 2;
    private List<Focus> focus;

    public FocusAdapter(Context ctx, List<View> viewList, int type, List<Focus> focus) {
        this.viewList = viewList;
        this.ctx = ctx;
        this.type = type;
        this.focus = focus;
    }

    @Override
    public int getCount() {
        // The very large count lets swiping go on with no practical end. Real positions come from
        // instantiateItem's remainder.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages share the views; instantiateItem moves them, so none is removed here.
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 views, position 7 gives 7 % 3 = 1, the second view. An empty viewList makes this
        // throw ArithmeticException.
        final int pos = position % viewList.size();
        View v = viewList.get(pos);
        // The same view may still be attached for another page, because destroyItem never removes
        // it. A view can have only one parent, so it is detached before addView.
        ViewParent vp = v.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(v);
        }
        // The listener is set again on every instantiation. It reads focus at pos, so focus needs
        // at least as many entries as viewList.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (type == FOCUS_NEWS) {
                    intent = new Intent(ctx, NewsDetailActivity.class);
                    intent.putExtra("id", focus.get(pos).id);
                } else {
                    intent = new Intent(ctx, VideosDetailActivity.class);
                    intent.putExtra("id", focus.get(pos).id);
                    intent.putExtra("path", focus.get(pos).url);
                    intent.putExtra("title", focus.get(pos).title);
                    intent.putExtra("content", focus.get(pos).content);
                }
                ctx.startActivity(intent);
            }
        });
        container.addView(v);
        return v;
    }
}
