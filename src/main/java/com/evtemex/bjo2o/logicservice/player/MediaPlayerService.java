/*
 * Singleton that wraps one IPlayerAdapter for a camera stream and keeps the screen-facing state:
 * the channel, the IMonitor, the voice and recording flags, and the last video file path. A caller
 * connects with init or initAndPlayLiveVideo, which set the channel used by later channel-taking
 * adapter calls. It then uses startLiveVideo, pauseLiveVideo, recording, snapshot and quality
 * calls, and ends with release or releaseLiveVideo. Adapter events return through the inner
 * AdapterEvent, which passes each one to whatever listener is set at that moment; for snapshots it
 * first registers the image with MediaStore.
 */
package com.evtemex.bjo2o.logicservice.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtemex.bjo2o.common.GlobalVariable;
import com.evtemex.bjo2o.logicservice.player.adapter.IPlayerAdapter;
import com.evtemex.bjo2o.logicservice.player.adapter.IPlayerEvent;
import com.evtemex.bjo2o.logicservice.player.adapter.PlayerAdapter;
import com.evtemex.bjo2o.tools.LogsTool;
import com.tutk.IOTC.IMonitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Function: 网络视频播放逻辑服务类，方便页面调用
 */
public class MediaPlayerService
{
    private static MediaPlayerService mMediaPlayerService = null;
    
    /**
     * Created once in the constructor and never replaced, so every call shares one adapter and its
     * single event sink.
     */
    private IPlayerAdapter mPlayerAdapter;
    
    /**
     * These flags are set here before the adapter call and are never read back from the adapter,
     * so they record what was requested.
     */
    private boolean flagVoiceEnable = true;// 默认速play的时候是不静音的
    private boolean flagVoiceRecordState = false;// 默认是没有录音的
    private boolean flagVideoRecordState = false;// 默认速play的时候是不录视频的
    
    private SurfaceEventLisener mSrufaceEventLisener;// 单击surface触发
    private ZoomSurfaceListener mZoomSurfaceListener;// 缩放事件触发
    private SnapshotListener mSnapshotListener;// 截图完毕触发
    private ConnectStateListener mConnectStateListener;// 连接状态改变时触发
    private IoControllerListener mIoControllerListener;
    
    /**
     * Stays 0 until init or initAndPlayLiveVideo sets it.
     */
    private int mChannel = 0;
    
    /**
     * Path of the last video started; stopVideoRecord uses it, and it is not cleared afterwards.
     */
    private String mVideoFilePath = null;
    
    private IMonitor mMonitor;
    
    public static MediaPlayerService getInstance()
    {
        if (mMediaPlayerService == null)
        {
            mMediaPlayerService = new MediaPlayerService();
        }
        
        return mMediaPlayerService;
    }
    
    private MediaPlayerService()
    {
        // One AdapterEvent is attached here, so events reach whichever listener fields are set
        // when they fire.
        mPlayerAdapter = new PlayerAdapter();
        
        // 添加适配器事件监听器
        mPlayerAdapter.addAdapterEvent(new AdapterEvent());
    }
    
    /**
     * 声音开关
     */
    public void setVoiceState()
    {
        // This toggles rather than sets: starting from true, the first call mutes (false) and the
        // second unmutes (true).
        flagVoiceEnable = !flagVoiceEnable;
        mPlayerAdapter.setVoiceEnable(mChannel, flagVoiceEnable);
        LogsTool.i("---UN " + "设置静音 是否成功： " + flagVoiceEnable);
    }
    
    /**
     * 获取声音是否开启
     * 
     * @return
     */
    public boolean getVocieState()
    {
        return flagVoiceEnable;
    }
    
    /**
     * 开始录音
     */
    public void beginVoiceRecord()
    {
        flagVoiceRecordState = true;
        mPlayerAdapter.beginVoiceRecording(mChannel);
    }
    
    /**
     * 停止录音
     */
    public void stopVoiceRecord()
    {
        flagVoiceRecordState = false;
        mPlayerAdapter.endVoiceRecord(mChannel);
    }
    
    /**
     * 获取是否在录音状态
     * 
     * @return
     */
    public boolean getVoiceRecordState()
    {
        return flagVoiceRecordState;
    }
    
    /**
     * 开始录视频
     */
    public void beginVideoRecord()
    {
        flagVideoRecordState = true;
        
        StringBuffer filePath = new StringBuffer();
        // The cache path is used as given with no separator added, followed by BJJ_RC_, twelve
        // digits from yyMMddHHmmss, and .mp4.
        filePath.append(GlobalVariable.getInstance().getVideoCachePath());
        filePath.append("BJJ_RC_");
        filePath.append(new SimpleDateFormat("yyMMddHHmmss")
                .format(new Date(System.currentTimeMillis())).toLowerCase());
        filePath.append(".mp4");
        
        mVideoFilePath = filePath.toString();
        mPlayerAdapter.beginVideoRecording(mVideoFilePath);
    }
    
    /**
     * 关闭录视频
     */
    public void stopVideoRecord(Context context)
    {
        flagVideoRecordState = false;
        // The adapter stops recording before the file is registered, so MediaStore gets the
        // finished file.
        mPlayerAdapter.endVideoRecord();
        try
        {
            // Skips registration when no recording has set a path yet.
            if (mVideoFilePath != null && mVideoFilePath.length() != 0)
            {
                File file = new File(mVideoFilePath);
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, file.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                // Adds a MediaStore video row for the file's absolute path, then asks the media
                // scanner to scan that path.
                contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .parse("file://" + mVideoFilePath)));
            }
            
        }
        catch (Exception e)
        {
            // Any failure while registering is only logged; the recording flag has already been
            // reset.
            e.printStackTrace();
        }
    }
    
    /**
     * 获取是否在录视频状态
     * 
     * @return
     */
    public boolean getVideoRecordState()
    {
        return flagVideoRecordState;
    }
    
    /**
     * 截图
     * 
     * @param context
     */
    public void createSnapshot(Context context)
    {
        // The application context is handed to the adapter, so no screen context is held while the
        // snapshot completes.
        Context rootContext = context.getApplicationContext();
        
        StringBuffer filePath = new StringBuffer();
        filePath.append(GlobalVariable.getInstance().getPicCachePath());
        // Same naming scheme as video recording, with the BJJ_SS_ prefix and .jpg.
        filePath.append("BJJ_SS_");
        filePath.append(new SimpleDateFormat("yyMMddHHmmss")
                .format(new Date(System.currentTimeMillis())).toLowerCase());
        filePath.append(".jpg");
        
        mPlayerAdapter.doSnapshot(rootContext, filePath.toString());
    }
    
    /**
     * Stores monitor for startLiveVideo and pauseLiveVideo. init() does not set it, so after only
     * init they use whatever monitor was stored before, or null.
     */
    public void initAndPlayLiveVideo(IMonitor monitor, String smallUUID,
            String account, String password, int channel)
    {
        mMonitor = monitor;
        mChannel = channel;
        
        mPlayerAdapter.init(smallUUID, "test", account, password);
        mPlayerAdapter.connect(smallUUID, account, password);
    }
    
    /**
     * 初始化参数及连接摄像头
     * 
     * @param smallUUID
     * @param account
     * @param password
     * @param channel
     */
    public void init(String smallUUID, String account, String password,
            int channel)
    {
        // Only the channel is stored here, and the adapter is initialised before it connects.
        mChannel = channel;
        mPlayerAdapter.init(smallUUID, "test", account, password);
        mPlayerAdapter.connect(smallUUID, account, password);
        
    }
    
    /**
     * 释放资源
     */
    public void release()
    {
        // Like releaseLiveVideo, this only calls unInit; the flags, channel, monitor and listeners
        // carry over into the next session on this singleton.
        mPlayerAdapter.unInit();
        
    }
    
    /**
     * 播放实时视频
     */
    public void startLiveVideo()
    {
        // Binds the stored monitor to the channel before starting it; pauseLiveVideo unbinds
        // before stopping.
        mPlayerAdapter.bindSurface(mMonitor, mChannel);
        mPlayerAdapter.start(mChannel);
    }
    
    /**
     * 暂停实时视频
     */
    public void pauseLiveVideo()
    {
        mPlayerAdapter.unBindSurface(mMonitor);
        mPlayerAdapter.stop(mChannel);
    }
    
    /**
     * 切换视频质量
     * 
     * @param ma
     */
    public void setQualiey(MediaQuality quality)
    {
        // Applies to the channel set by the last init call.
        mPlayerAdapter.changeQuality(quality, mChannel);
    }
    
    /**
     * 界面销毁时，释放资源
     */
    public void releaseLiveVideo()
    {
        mPlayerAdapter.unInit();
        
    }
    
    /**
     * Each setter replaces the single stored listener; passing null stops delivery, because
     * AdapterEvent checks for null.
     */
    public void setSrufaceEventLisener(SurfaceEventLisener sl)
    {
        mSrufaceEventLisener = sl;
    }
    
    public void setZoomSurfaceListener(ZoomSurfaceListener sl)
    {
        mZoomSurfaceListener = sl;
    }
    
    public void setConnectStateListener(ConnectStateListener cl)
    {
        mConnectStateListener = cl;
    }
    
    public void setSnapshotListener(SnapshotListener sl)
    {
        mSnapshotListener = sl;
    }
    
    public interface SurfaceEventLisener
    {
        void click();
    }
    
    public interface ZoomSurfaceListener
    {
        void zoom(float factor);
    }
    
    public interface SnapshotListener
    {
        void complate();
    }
    
    public interface ConnectStateListener
    {
        void onConnectStateChange(int state);
    }
    
    public void changePw(String oldpw, String newpw)
    {
        mPlayerAdapter.changePw(oldpw, newpw);
    }
    
    public interface IoControllerListener
    {
        public void onIOCtrlData(int sessionChannel, int avIOCtrlMsgType,
                byte[] data);
    }
    
    public void setIoControllerListener(
            IoControllerListener mIoControllerListener)
    {
        this.mIoControllerListener = mIoControllerListener;
    }
    
    /**
     * Receives every adapter event and checks the matching listener for null at the moment of the
     * call, so events with no listener are dropped.
     */
    private class AdapterEvent implements IPlayerEvent
    {
        
        @Override
        public void surfaceClick()
        {
            if (mSrufaceEventLisener != null)
            {
                mSrufaceEventLisener.click();
            }
            
        }
        
        @Override
        public void zoomSurface(float zoom)
        {
            if (mZoomSurfaceListener != null)
            {
                mZoomSurfaceListener.zoom(zoom);
            }
        }
        
        @Override
        public void connectSessionInfo(int sessionInfo)
        {
            if (mConnectStateListener != null)
            {
                mConnectStateListener.onConnectStateChange(sessionInfo);
            }
        }
        
        @Override
        public void onSnapshotComplate(Context context, String path)
        {
            // Registers the image and requests a scan, then notifies. The file is saved either way,
            // so the listener is told even if a step throws.
            try
            {
                File file = new File(path);
                // Adds the image to MediaStore under the file's name, and the broadcast then asks
                // the scanner to index the saved path.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(),
                        file.getName(), null);
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (mSnapshotListener != null)
            {
                mSnapshotListener.complate();
            }
            
        }
        
        @Override
        public void IOCtrlData(int sessionChannel, int avIOCtrlMsgType,
                byte[] data)
        {
            // Session channel, message type and raw bytes are passed on unchanged.
            if (mIoControllerListener != null)
            {
                mIoControllerListener.onIOCtrlData(sessionChannel,
                        avIOCtrlMsgType, data);
            }
        }
        
    }
    
}
