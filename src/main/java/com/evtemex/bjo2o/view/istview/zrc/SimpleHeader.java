/*
 * Draws the pull-to-refresh space of a ZrcListView. The list reports the gesture through
 * stateChange and on each draw passes where the space starts and how tall it is. For the pull and
 * release states only, draw shows a partly swept circle beside a state text, clipped to that
 * space. At rest getText gives null, so nothing is drawn.
 */
package com.evtemex.bjo2o.view.istview.zrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 简单的下拉刷新头: a circle and a line of text centred in the space opened above the list. While
 * pulling the circle fills with the pull.
 */
public class SimpleHeader implements Headable {

    private final int mHeight;
    private final float mRadius;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mState = STATE_REST;

    public SimpleHeader(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // This is 56 dp in pixels, rounded. The list also compares the pull against this height to
        // choose release over pull.
        mHeight = (int) (56 * density + 0.5f);
        mRadius = 9 * density;
        // scaledDensity follows the user's font size setting, unlike the density the circle uses.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
    }

    @Override
    public boolean draw(Canvas canvas, int offsetY, int listViewHeight, int pullDownDistance, int lastVisibleItemPos) {
        String text = getText();
        if (text == null) {
            return true;
        }
        // The clip is the list's own area, in its coordinates.
        Rect bounds = canvas.getClipBounds();
        canvas.save();
        // Keeps circle and text inside the opened band, so they never paint over the rows below
        // it.
        canvas.clipRect(bounds.left, offsetY, bounds.right, offsetY + pullDownDistance);
        // Circle and text side by side, centred in the open space.
        float gap = mRadius;
        float textWidth = mTextPaint.measureText(text);
        // The group is as wide as the circle's diameter plus the gap plus the text; half of the
        // remaining width goes on each side.
        float left = bounds.left + (bounds.width() - (2 * mRadius + gap + textWidth)) / 2;
        float cy = offsetY + pullDownDistance / 2f;
        mArcRect.set(left, cy - mRadius, left + 2 * mRadius, cy + mRadius);
        // The fraction of the header height pulled, capped at one. With mHeight 112 and a pull of
        // 56, the arc sweeps 180 degrees clockwise from the top (-90); at 112 or more it is a full
        // ring.
        float sweep = Math.min(1f, pullDownDistance / (float) mHeight) * 360;
        canvas.drawArc(mArcRect, -90, sweep, false, mCirclePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Places the baseline so that the text's ascent-to-descent span is centred on cy.
        canvas.drawText(text, left + 2 * mRadius + gap, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        canvas.restore();
        return true;
    }

    private String getText() {
        switch (mState) {
            case STATE_PULL:
                return "下拉刷新";
            case STATE_RELEASE:
                return "松开刷新";
            default:
                // STATE_REST and any other state give null, and draw then leaves the space empty.
                return null;
        }
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void stateChange(int state, String resultOrTipsStr) {
        mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * ZrcListView shows no refresh result, so there is nothing to toast.
     */
    @Override
    public void toastResultInOtherWay(Context context, int lastState) {
    }
}
