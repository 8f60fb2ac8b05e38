/*
 * Draws song lyrics centred horizontally. The line at index sits at mid-height in the highlight
 * paint, earlier lines step upwards and later ones downwards in grey, until they leave the view.
 * The text size is read from settings on every draw, so a changed choice shows on the next redraw.
 * setmLrcList invalidates the view, but setIndex does not, so a caller must trigger a redraw after
 * moving the index.
 */
package com.symeza.lihan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.bean.LrcContent;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词视图: the current line centred and highlighted, the others above and below it.
 */
public class LrcView extends TextView {
    /** sp per Constant.LRC_TEXTSIZE_ITEM choice: 超大号 .. 超小号 */
    private static final int[] SIZES = {26, 22, 18, 15, 12};
    /**
     * May be replaced with null; onDraw then draws no lyrics.
     */
    private List<LrcContent> mLrcList = new ArrayList<LrcContent>();
    /**
     * Position of the highlighted line in mLrcList.
     */
    private int index;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of each line.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF888888);
        hlPaint.setTextAlign(Paint.Align.CENTER);
        hlPaint.setColor(getResources().getColor(R.color.selected_text_color));
    }

    public void setmLrcList(List<LrcContent> mLrcList) {
        this.mLrcList = mLrcList;
        invalidate();
    }

    public void setIndex(int index) {
        // Changes nothing on screen until the view is drawn again.
        this.index = index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw still draws the TextView's own text. The lyrics are skipped when the list
        // is null or empty, or the index is past its end.
        if (mLrcList == null || mLrcList.isEmpty() || index >= mLrcList.size()) return;
        // The default choice 2 maps to 18 sp. Choice 0 gives 26 sp, making the text 26/18 times
        // larger.
        int item = SettingUtils.getSharedPreferences(getContext(), Constant.LRC_TEXTSIZE_ITEM, 2);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SIZES[item], getResources().getDisplayMetrics());
        paint.setTextSize(size);
        hlPaint.setTextSize(size);
        // With a height of 400 px and a size of 18 px, gap is 28.8 and y is 200. The loops below
        // then draw six lines above, the lowest at 27.2, and six below, the last at 372.8.
        float x = getWidth() / 2f, y = getHeight() / 2f, gap = size * 1.6f;
        canvas.drawText(mLrcList.get(index).getLrcStr(), x, y, hlPaint);
        // Stops at the first list line or once the next position would reach the top edge.
        for (int i = index - 1; i >= 0 && y - (index - i) * gap > 0; i--) {
            canvas.drawText(mLrcList.get(i).getLrcStr(), x, y - (index - i) * gap, paint);
        }
        for (int i = index + 1; i < mLrcList.size() && y + (i - index) * gap < getHeight(); i++) {
            canvas.drawText(mLrcList.get(i).getLrcStr(), x, y + (i - index) * gap, paint);
        }
    }
}
