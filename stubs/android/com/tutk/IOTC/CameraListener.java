// Stand-in for the TUTK IOTC camera SDK (a device; no video): snapshot callback.
package com.tutk.IOTC;

/**
 * Told when {@link Camera#setSnapshot} has written its picture.
 */
public interface CameraListener
{
    void OnSnapshotComplete();
}
