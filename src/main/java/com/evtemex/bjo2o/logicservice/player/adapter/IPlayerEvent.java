/*
 * Callbacks through which the player adapter reports connection state, device control replies,
 * surface zoom and clicks, and finished snapshots to the UI.
 */
package com.evtemex.bjo2o.logicservice.player.adapter;

import android.content.Context;

public interface IPlayerEvent
{
    /**
     * 连接状态监控
     * @param sessionInfo
     */
    public void connectSessionInfo(int sessionInfo);

    public void IOCtrlData(int channel, int avIOCtrlMsgType, byte[] data);

    public void zoomSurface(float zoom);

    public void surfaceClick();

    public void onSnapshotComplate(Context context,String filepath);
}
