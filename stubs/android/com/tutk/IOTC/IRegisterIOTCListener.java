// Stand-in for the TUTK IOTC camera SDK (a device; no video): session, IO control and frame callbacks.
package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Callbacks of a {@link Camera}; they arrive on the camera's worker thread. The stand-in has no
 * video, so only receiveSessionInfo and receiveIOCtrlData are ever called.
 */
public interface IRegisterIOTCListener
{
    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length,
            int frameType, byte[] frameInfo, boolean isIFrame, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
            int onlineNm, int frameCount, int incompleteFrameCount);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

    void receiveSessionInfo(Camera camera, int resultCode);
}
