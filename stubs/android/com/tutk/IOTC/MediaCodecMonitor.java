// Stand-in for the TUTK IOTC camera SDK (a device; no video): the hardware-decoding monitor view (black, no picture).
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view a camera channel is attached to; it keeps what it is given and shows nothing.
 */
public class MediaCodecMonitor extends View implements IMonitor
{
    private Camera mCamera;
    private int mAVChannel = -1;
    private boolean mEnableDither;
    private float mMaxZoom = 1.0f;
    private MonitorClickListener mMonitorClickListener;
    private MediaCodecListener mMediaCodecListener;

    public MediaCodecMonitor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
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
