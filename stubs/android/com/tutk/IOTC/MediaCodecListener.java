// Stand-in for the TUTK IOTC camera SDK (a device; no video): monitor view events.
package com.tutk.IOTC;

/**
 * Monitor events: the decoder is unavailable, or the view's zoom changed.
 */
public interface MediaCodecListener
{
    void Unavailable();

    void zoomSurface(float zoom);
}
