// Stand-in for the TUTK IOTC camera SDK (a device; no video): the view a camera channel is shown in.
package com.tutk.IOTC;

/**
 * A view that shows one camera channel.
 */
public interface IMonitor
{
    void setMaxZoom(float maxZoom);

    void enableDither(boolean enable);

    void attachCamera(Camera camera, int avChannel);

    void deattachCamera();

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void setMediaCodecListener(MediaCodecListener listener);
}
