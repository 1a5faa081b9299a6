package com.evtemex.bjo2o.logicservice.player.adapter;

import android.content.Context;

import com.evtemex.bjo2o.logicservice.player.MediaQuality;
import com.tutk.IOTC.IMonitor;

/**
 * Contract between the player UI and one camera session. PlayerAdapter creates its camera in init,
 * so connect, start, bindSurface and the control calls do nothing until init has run.
 */
public interface IPlayerAdapter

{
    /**
     * Sends the old and new password to the device; any reply comes back as IO control data, not
     * from this call.
     */
    public void changePw(String oldpw, String newpw);
    /**
     *
     * @param mediaQuality     视频清晰度
     * @param channelIndex     视频通道索引
     */
    void changeQuality(MediaQuality mediaQuality, int channelIndex);

    /**
     * 执行拍照事件
     * @param context
     * @param filePath
     * @return
     */
    boolean doSnapshot(final Context context, final String filePath);

    /**
     * 启动视频录制功能
     * @return
     */
    boolean beginVideoRecording(String filepath);

    /**
     * 关闭视频录制功能
     * @return
     */
    boolean endVideoRecord();

    /**
     * 启动录音功能
     * @return
     */
    boolean beginVoiceRecording(int channelIndex);

    /**
     * 关闭录音功能
     * @return
     */
    boolean endVoiceRecord(int channelIndex);

    /**
     * 设置声音开关，指定通道ID
     * @param  channelIndex  要设置声音的通道索引
     * @param  isMute        是否静音
     * @return
     */
    boolean setVoiceEnable(int channelIndex, boolean isMute);

    /**
     * 添加UI监听事件接口
     * @param playerEvent
     */
    void addAdapterEvent(IPlayerEvent playerEvent);

    /**
     * 初始化方法
     */
    void init(String cruId, String cruName, String cruUser, String cruPass);

    /**
     * 连接对应的通道的方法
     */
    void connect(String uid, String opt_user, String opt_pass);

    /**
     * 启动播放窗口
     */
    void start(int channelIndex);

    /**
     * 绑定影像对应的view
     * @param mMonitor
     * @param channelIndex
     */
    void bindSurface(IMonitor mMonitor, int channelIndex);

    /**
     * 解除影像绑定的view
     * @param mMonitor
     */
    void unBindSurface(IMonitor mMonitor);

    /**
     * 停止播放窗口
     */
    void stop(int channelIndex);

    /**
     * 停止对应的连接
     */
    void unInit();
}
