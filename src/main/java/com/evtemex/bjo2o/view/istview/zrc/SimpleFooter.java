/*
 * Draws the load-more row of a ZrcListView as an outlined circle. The list's footer row takes its
 * height from getHeight and calls draw with the row's own canvas; draw centres the circle
 * horizontally and halfway down the distance it is given.
 */
package com.evtemex.bjo2o.view.istview.zrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 简单的加载更多: a circle centred in the footer row, the end of the list where more loads.
 */
public class SimpleFooter implements Footable {

    private final int mHeight;
    private final float mRadius;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleFooter(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dips to pixels, rounded to nearest: at density 1.33, 48 * 1.33 = 63.84, plus
        // 0.5 truncates to 64.
        mHeight = (int) (48 * density + 0.5f);
        mRadius = 9 * density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
    }

    @Override
    public boolean draw(Canvas canvas, int offsetY, int listViewHeight, int pullUpDistance, int firstVisibleItemPos) {
        // The clip is the footer row's own area, in its coordinates.
        float cx = canvas.getClipBounds().exactCenterX();
        // ZrcListView passes offset 0 and the row's height as pullUpDistance, so this is the row's
        // vertical middle.
        float cy = offsetY + pullUpDistance / 2f;
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        return true;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
