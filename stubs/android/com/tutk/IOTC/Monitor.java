// Stand-in for the TUTK IOTC camera SDK (a device; no video): the monitor view (black, no picture).
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plain view a camera channel is attached to. It listens to its own touches: a single tap calls
 * the MonitorClickListener, a double tap calls {@link #OnClick_Zoom()}.
 */
public class Monitor extends View implements IMonitor, View.OnTouchListener
{
    private Camera mCamera;
    private int mAVChannel = -1;
    private boolean mEnableDither;
    private float mMaxZoom = 1.0f;
    private float mCurrentZoom = 1.0f;
    private MonitorClickListener mMonitorClickListener;
    private MediaCodecListener mMediaCodecListener;
    private final GestureDetector mGestureDetector;

    public Monitor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                if (mMonitorClickListener != null)
                {
                    mMonitorClickListener.OnClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                OnClick_Zoom();
                return true;
            }
        });
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Touches a subclass's onTouch leaves (returns false for) still make taps and double taps. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Switches between zoom 1 and the max zoom and reports the new zoom.
     */
    public void OnClick_Zoom()
    {
        mCurrentZoom = mCurrentZoom == 1.0f ? mMaxZoom : 1.0f;
        if (mMediaCodecListener != null)
        {
            mMediaCodecListener.zoomSurface(mCurrentZoom);
        }
    }

    @Override
    public void setMaxZoom(float maxZoom)
    {
        mMaxZoom = maxZoom;
    }

    @Override
    public void enableDither(boolean enable)
    {
        mEnableDither = enable;
    }

    @Override
    public void attachCamera(Camera camera, int avChannel)
    {
        mCamera = camera;
        mAVChannel = avChannel;
    }

    @Override
    public void deattachCamera()
    {
        mCamera = null;
        mAVChannel = -1;
    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener listener)
    {
        mMonitorClickListener = listener;
    }

    @Override
    public void setMediaCodecListener(MediaCodecListener listener)
    {
        mMediaCodecListener = listener;
    }
}
