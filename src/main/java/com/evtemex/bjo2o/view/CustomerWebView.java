/*
 * Extends WebView only to pass each scroll change to one optional listener, set through
 * setOnWebScrollListener.
 */
package com.evtemex.bjo2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to an OnWebScrollListener.
 */
public class CustomerWebView extends WebView {

    /**
     * While this is null, scroll changes are not reported; each set replaces the previous
     * listener.
     */
    private OnWebScrollListener mOnWebScrollListener;

    public CustomerWebView(Context context) {
        super(context);
    }

    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pass null to stop reporting.
     */
    public void setOnWebScrollListener(OnWebScrollListener listener) {
        mOnWebScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, and the listener then gets the same four offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnWebScrollListener != null) {
            mOnWebScrollListener.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 滑动监听: the new and old horizontal (l) and vertical (t) scroll offsets.
     */
    public interface OnWebScrollListener {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
