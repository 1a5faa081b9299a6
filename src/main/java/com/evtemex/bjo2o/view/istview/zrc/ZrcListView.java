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
 * refresh (OnRefreshStartListener), and the header then stays open, loading. When the last row
 * comes into view the load-more listener starts, once; the Footable draws in a footer row.
 */
public class ZrcListView extends ListView {

    /** Redraw interval of the loading animations (ms). */
    private static final int ANIM_DELAY = 30;

    private Headable mHeadable;
    private Footable mFootable;
    private FooterView mFooterView;
    private OnStartListener mOnRefreshStartListener;
    private OnStartListener mOnLoadMoreStartListener;

    /** Top padding from the layout; the header space and first top offset come on top of it. */
    private final int mPaddingTop;
    private int mFirstTopOffset;
    /** Height of the open header space. */
    private int mPullDistance;

    private final int mTouchSlop;
    private float mDownY;
    private float mPullStartY;
    private boolean mPulling;

    private boolean mLoadingMore;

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
        applyTopPadding();
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mOnRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mOnLoadMoreStartListener = listener;
    }

    /**
     * True once a refresh has started (the header stays loading).
     */
    private boolean isRefreshing() {
        return mHeadable != null && mHeadable.getState() == Headable.STATE_LOADING;
    }

    /**
     * A new pull can start only while the header is at rest or being pulled, not once loading.
     */
    private boolean canPull() {
        return mHeadable != null && !isRefreshing();
    }

    private boolean isAtTop() {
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
        if (!mPulling && !canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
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
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mHeadable.getHeight()) {
                        startRefresh();
                    } else {
                        closeHeader();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        setPullDistance(mHeadable.getHeight());
        mHeadable.stateChange(Headable.STATE_LOADING, null);
        if (mOnRefreshStartListener != null) {
            mOnRefreshStartListener.onStart();
        }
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
            drawChildren = mHeadable.draw(canvas, mPaddingTop + mFirstTopOffset, getHeight(), mPullDistance,
                    getLastVisiblePosition());
            if (isRefreshing()) {
                postInvalidateDelayed(ANIM_DELAY);
            }
        }
        if (drawChildren) {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Called after every scroll and layout: starts load-more when the last row (the footer row,
     * if there is one) is in view and the list has items.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnLoadMoreStartListener == null || mLoadingMore) {
            return;
        }
        int itemCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (itemCount <= 0 || getLastVisiblePosition() < getCount() - 1) {
            return;
        }
        mLoadingMore = true;
        if (mFooterView != null) {
            mFooterView.invalidate();
        }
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
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mFootable == null || getHeight() == 0) {
                return;
            }
            mFootable.draw(canvas, 0, ZrcListView.this.getHeight(), getHeight(), getFirstVisiblePosition());
            if (mLoadingMore) {
                postInvalidateDelayed(ANIM_DELAY);
            }
        }
    }
}
