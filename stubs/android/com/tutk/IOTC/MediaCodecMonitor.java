// Stand-in for the TUTK IOTC camera SDK (a device; no video): the hardware-decoding monitor view (black, no picture).
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hardware-decoding monitor: with no video, it is the same plain view as {@link Monitor}.
 */
public class MediaCodecMonitor extends Monitor
{
    public MediaCodecMonitor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
