/*
 * ListView that measures the height of all its rows, so it can be placed inside a ScrollView.
 */
package com.symeza.lihan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView, for use inside a ScrollView.
 */
public class ListViewEx extends ListView {

    /**
     * The three constructors cover creation from code, layout inflation, and inflation with a
     * default style.
     */
    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A near-unbounded AT_MOST spec makes ListView add up every row's height. The shift by 2
        // keeps the value clear of the MeasureSpec mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
