/*
 * Extends ScrollView only to pass each scroll change, together with the view itself, to one
 * optional listener.
 */
package com.evtemex.bjo2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * While this is null nothing is reported; setScrollViewListener replaces any earlier listener.
     */
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // ScrollView's own handling runs first, and the listener then gets this view with the new
        // and old offsets, so one listener can serve several views.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动监听: the new and old scroll offsets, in pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
