/*
 * Adds pull-to-refresh and load-more to a ListView. dispatchTouchEvent records the down point, and
 * onTouchEvent takes over a downward drag from the top, turns it into mPullDistance and tells the
 * Headable its state. The distance is applied as extra top padding so the rows move down, and
 * dispatchDraw lets the Headable paint the space above them. Separately, onScrollChanged fires
 * load-more once per item count whenever the last row is visible, and FooterView lets the Footable
 * draw that row.
 */
package com.evtemex.bjo2o.view.istview.zrc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的 ListView. Pulling down at the top opens a space above the first row, in
 * which the Headable draws; letting go once the space is at least the header's height starts a
 * refresh (OnRefreshStartListener), and the header then closes. When the last row comes into view
 * the load-more listener starts, once for that end; the Footable draws in a footer row.
 */
public class ZrcListView extends ListView {

    private Headable mHeadable;
    private Footable mFootable;
    private FooterView mFooterView;
    private OnStartListener mOnRefreshStartListener;
    private OnStartListener mOnLoadMoreStartListener;

    /** Top padding from the layout; the header space and first top offset come on top of it. */
    private final int mPaddingTop;
    /**
     * Extra space above the first row, kept apart from the pull so the pull can be added and
     * removed without changing it.
     */
    private int mFirstTopOffset;
    /** Height of the open header space. */
    private int mPullDistance;

    private final int mTouchSlop;
    private float mDownY;
    /**
     * The finger's Y where the pull began. Distances are measured from here, so the pull starts at
     * 0 rather than at the slop.
     */
    private float mPullStartY;
    private boolean mPulling;

    /** Item count when load-more last started; 0 once the end is out of view again. */
    private int mLoadMoreCount;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaddingTop = getPaddingTop();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header replaces the edge glow at the top.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Callback for the start of a refresh or of a load-more.
     */
    public interface OnStartListener {
        void onStart();
    }

    public void setHeadable(Headable headable) {
        mHeadable = headable;
        invalidate();
    }

    public void setFootable(Footable footable) {
        mFootable = footable;
        if (mFooterView == null) {
            mFooterView = new FooterView(getContext());
            // The row is added once and is not selectable. Later calls only swap the Footable and
            // re-measure the row, so its height follows the new Footable.
            addFooterView(mFooterView, null, false);
            setFooterDividersEnabled(false);
        }
        mFooterView.requestLayout();
    }

    /**
     * Space in pixels above the first row when the list is at rest.
     */
    public void setFirstTopOffset(int offset) {
        mFirstTopOffset = offset;
        // Padding is recomputed from its three parts, so a new offset replaces the earlier one
        // instead of adding to it.
        applyTopPadding();
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mOnRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mOnLoadMoreStartListener = listener;
    }

    private boolean isAtTop() {
        // The first adapter row must be the first visible one, and its top must not sit above the
        // padding, which already includes the top offset and any open pull. An empty list also
        // counts as at top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here because a row may take the down event before onTouchEvent sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeadable == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop from the down point, with the list at its
                // top, starts a pull; other moves are left to ListView scrolling.
                if (!mPulling && ev.getY() - mDownY > mTouchSlop && isAtTop()) {
                    mPulling = true;
                    mPullStartY = ev.getY();
                    // The list drops its own handling of this gesture (press, scroll).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Half the finger's travel, so the pull feels resisted.
                    int distance = Math.max(0, (int) ((ev.getY() - mPullStartY) / 2));
                    setPullDistance(distance);
                    mHeadable.stateChange(distance >= mHeadable.getHeight() ? Headable.STATE_RELEASE
                            : Headable.STATE_PULL, null);
                    // The event is consumed without calling super, so the list does not scroll
                    // while the header opens.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // A refresh starts only on a real up past the header height; a cancel or a
                    // short pull just closes the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mHeadable.getHeight()
                            && mOnRefreshStartListener != null) {
                        mOnRefreshStartListener.onStart();
                    }
                    // The header closes at once in every case; the listener is not waited on.
                    closeHeader();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void closeHeader() {
        mHeadable.stateChange(Headable.STATE_REST, null);
        setPullDistance(0);
    }

    private void setPullDistance(int distance) {
        mPullDistance = distance;
        applyTopPadding();
        invalidate();
    }

    private void applyTopPadding() {
        setPadding(getPaddingLeft(), mPaddingTop + mFirstTopOffset + mPullDistance, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean drawChildren = true;
        if (mHeadable != null && mPullDistance > 0) {
            // The space starts below the layout padding and the first top offset. A false return
            // skips drawing the rows.
            drawChildren = mHeadable.draw(canvas, mPaddingTop + mFirstTopOffset, getHeight(), mPullDistance,
                    getLastVisiblePosition());
        }
        if (drawChildren) {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Called after every scroll and layout: starts load-more when the last row (the footer row,
     * if there is one) is in view and the list has items, unless it already started for this end
     * (same item count, not scrolled away since).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Counts adapter rows only, without header and footer views, so a list holding just the
        // footer row does nothing.
        int itemCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // Example: 20 items plus one footer row make getCount 21, so load-more waits until
        // position 20, the footer row, is visible.
        if (itemCount <= 0 || getLastVisiblePosition() < getCount() - 1) {
            mLoadMoreCount = 0;
            return;
        }
        // A count equal to the last start means this end was already handled. When the adapter
        // grows, for example from 20 to 30, load-more starts again once the new end shows.
        if (mOnLoadMoreStartListener == null || itemCount == mLoadMoreCount) {
            return;
        }
        mLoadMoreCount = itemCount;
        // Posted, since this may run inside a layout pass, where the listener must not change
        // the adapter.
        post(new Runnable() {
            @Override
            public void run() {
                mOnLoadMoreStartListener.onStart();
            }
        });
    }

    /**
     * 底部加载更多行: as tall as the Footable, which draws it.
     */
    private class FooterView extends View {

        FooterView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = mFootable != null ? mFootable.getHeight() : 0;
            // Width comes from the list's measure spec and height from the Footable, or 0 without
            // one so the row takes no space.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mFootable == null || getHeight() == 0) {
                return;
            }
            // The canvas is the row's own, so offset 0 and the row's height let the Footable fill
            // the whole row.
            mFootable.draw(canvas, 0, ZrcListView.this.getHeight(), getHeight(), getFirstVisiblePosition());
        }
    }
}
