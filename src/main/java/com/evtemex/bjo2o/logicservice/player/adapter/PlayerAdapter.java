/*
 * Wraps a single MyCamera so the UI can drive live video through the IPlayerAdapter calls, and
 * relays camera and monitor callbacks back to one registered IPlayerEvent. The expected order is
 * init to create the camera, then connect to open the session and send the startup queries, then
 * bindSurface and start for each channel, and finally stop, unBindSurface and unInit to tear down.
 * Every camera call is skipped until init has created the camera. Session, control, zoom, click
 * and snapshot events reach the UI only after a listener has been set through addAdapterEvent.
 */
package com.evtemex.bjo2o.logicservice.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ViewSwitcher;

import com.evtemex.bjo2o.logicservice.player.MediaQuality;
import com.evtemex.bjo2o.logicservice.player.MyCamera;
import com.evtemex.bjo2o.tools.LogsTool;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;

import java.lang.ref.WeakReference;

public class PlayerAdapter implements ViewSwitcher.ViewFactory, IRegisterIOTCListener,MonitorClickListener,MediaCodecListener,IPlayerAdapter{
    /**
     * Created once by init and kept afterwards; every camera operation does nothing while it is
     * null.
     */
    private MyCamera mCamera;
    /**
     * Single UI listener; a later addAdapterEvent call replaces the previous one.
     */
    private IPlayerEvent  mPlayerEvent;

    /**
     * Registered on the camera for one snapshot, so that the completion callback carries the
     * context and path doSnapshot was given.
     */
    private class SnapshotListener implements CameraListener{
        /**
         * Holds the context weakly so a pending snapshot does not keep it alive; the listener can
         * therefore receive a null context if it has been collected.
         */
        private  WeakReference<Context> mReference = null;
        private String filePath;
        public SnapshotListener(Context context, String filePath) {
            mReference = new WeakReference<Context>(context);
            this.filePath = filePath;
        }

        @Override
        public void OnSnapshotComplete() {
            if(mPlayerEvent != null){
                mPlayerEvent.onSnapshotComplate(mReference.get(),filePath);
            }
        }
    }


    @Override
    public void addAdapterEvent(IPlayerEvent playerEvent) {
        mPlayerEvent = playerEvent;
    }

    @Override
    public boolean setVoiceEnable(int channelIndex, boolean isMute) {
        // Returns false only when there is no camera; the camera calls themselves report no result
        // back.
        boolean isSuccess = true;
        if(mCamera == null){
            isSuccess = false;
        }else {
            // Muting stops both speaking and listening on the channel, while unmuting only
            // restarts listening, so talk-back must be started again through beginVoiceRecording.
            if(isMute){
                mCamera.stopSpeaking(channelIndex);
                mCamera.stopListening(channelIndex);
            }else {
                mCamera.startListening(channelIndex, true);
            }
        }
        return isSuccess;
    }

    @Override
    public boolean beginVoiceRecording(int channelIndex) {
        // Starts talk-back on the channel; like the other recording and snapshot methods here, it
        // returns false whether or not a camera exists.
        if(mCamera != null){
            mCamera.startSpeaking(channelIndex);
        }
        return  false;
    }

    @Override
    public boolean endVoiceRecord(int channelIndex) {
        if(mCamera != null){
            mCamera.stopSpeaking(channelIndex);
        }
        return  false;
    }

    @Override
    public boolean beginVideoRecording(String filepath) {
        // The camera writes the recording to the given path until endVideoRecord calls
        // stopRecording.
        if(mCamera != null){
            mCamera.startRecording(filepath);
        }
        return  false;
    }

    @Override
    public boolean endVideoRecord() {
        if(mCamera != null){
            mCamera.stopRecording();
        }
        return  false;
    }

    @Override
    public boolean doSnapshot(final Context context, final String filePath) {
        if(mCamera != null){
            // The listener is set before the snapshot is requested, so it is already in place when
            // the completion callback fires.
            mCamera.SetCameraListener(new SnapshotListener(context, filePath));
            mCamera.setSnapshot(context, filePath);
        }
        return  false;
    }

    @Override
    public void changeQuality(MediaQuality mediaQuality, int channelIndex) {
        if(mCamera != null){
            byte[] req = null;
            // Each quality maps to a stream-control byte, sent on av channel 0 for the given video
            // channel: HD sends 2, SD sends 3 and LOW sends 5. Any other quality sends nothing.
            switch (mediaQuality){
                case HD:
                    req = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channelIndex, (byte)2);
                    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, req);
                    break;
                case SD:
                    req = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channelIndex, (byte)3);
                    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, req);
                    break;
                case LOW:
                    req = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channelIndex, (byte)5);
                    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, req);
                    break;
            }

        }
    }

    @Override
    public void init(String cruId, String cruName, String cruUser, String cruPass) {
        // The library init runs on every call, but the camera is created only the first time, so
        // later calls keep the original id, name and credentials.
        Camera.init();
        if(mCamera == null) {
            mCamera = new MyCamera(cruName, cruId, cruUser, cruPass);
            mCamera.LastAudioMode = 1;
        }
    }

    @Override
    public void connect(String uid, String opt_user, String opt_pass) {
        if(mCamera != null) {
            LogsTool.d("mCamera : "+mCamera.toString());
            // Registering before connecting lets this adapter receive the session state changes
            // that the connection attempt produces.
            mCamera.registerIOTCListener(this);

            // An already connected session is left as it is, so repeated connect calls do not
            // resend the startup queries. The uid passed here is used for the connection, not the
            // id given to init.
            if(!mCamera.isSessionConnected()){
                mCamera.connect(uid);
                LogsTool.i("--->进行连接");

                // Opens av channel 0 with the given credentials, then sends four queries on that
                // channel; their replies arrive through receiveIOCtrlData and are passed on to the
                // listener.
                mCamera.start(0, opt_user, opt_pass);

                byte[] req = AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent();
                mCamera.sendIOCtrl(0, 808, req);

                byte[] t = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
                mCamera.sendIOCtrl(0, 816, t);

                byte[] t_aud = AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent();
                mCamera.sendIOCtrl(0, 810, t_aud);

                byte[] n = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent();
                mCamera.sendIOCtrl(0, 928, n);
            }
        }
    }

    @Override
    public void start(int channelIndex) {
        if(mCamera != null){
            mCamera.registerIOTCListener(this);
            mCamera.startShow(channelIndex, true, true);
        }
    }

    @Override
    public void bindSurface(IMonitor mMonitor, int channelIndex) {
        if(mCamera != null){
            // Zoom is capped at 3x, and the monitor routes clicks and codec events back to this
            // adapter, which forwards zoom and clicks to the listener.
            mMonitor.setMaxZoom(3.0f);
            mMonitor.enableDither(mCamera.mEnableDither);
            mMonitor.attachCamera(mCamera, channelIndex);
            mMonitor.SetOnMonitorClickListener(this);
            mMonitor.setMediaCodecListener(this);
        }
    }

    @Override
    public void unBindSurface(IMonitor mMonitor) {
        if(mCamera != null){
            // Only detaches the camera from the monitor; the monitor's click and codec listeners
            // are not cleared here.
            mMonitor.deattachCamera();
        }
    }

    @Override
    public void stop(int channelIndex) {
        if(mCamera != null){
            mCamera.stopShow(channelIndex);
        }
    }

    @Override
    public void unInit() {
        // Disconnect and unregistering happen only when a camera exists, but the library uninit
        // always runs. The camera object itself is kept, so a later init reuses it instead of
        // creating a new one.
        if(mCamera != null){
            mCamera.disconnect();
            mCamera.unregisterIOTCListener(this);
        }
        Camera.uninit();
    }

    @Override
    public void Unavailable() {

    }

    @Override
    public void zoomSurface(float zoom) {
        if(mPlayerEvent != null)
            mPlayerEvent.zoomSurface(zoom);
    }

    @Override
    public void OnClick() {
        if(mPlayerEvent != null)
            mPlayerEvent.surfaceClick();
        LogsTool.i("--->UN 点击surface！");
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        LogsTool.d("receiveChannelInfo ！"+avChannel+", "+resultCode);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        // Frame callbacks only log; decoding and drawing are left to the attached monitor.
        LogsTool.d("receiveFrameData ！"+avChannel+", "+avChannel);
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf,
                                              int length, int frameType, byte[] frameInfo, boolean isIFrame, int codecId) {
        LogsTool.d("receiveFrameDataForMediaCodec ！"+avChannel+", "+avChannel+", "+buf+", "+length+", "+frameType+", "+codecId+", "+isIFrame);
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        LogsTool.d("receiveFrameInfo ！"+avChannel+", "+avChannel+", "+bitRate+", "+frameRate+", " +
                "onlineNm"+onlineNm+", "+frameCount+", "+incompleteFrameCount);

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Control replies, including those to the startup queries sent by connect, are passed to
        // the listener unchanged.
        LogsTool.d("receiveIOCtrlData ！"+avChannel+", "+avIOCtrlMsgType+", "+data);
        if(mPlayerEvent != null)
            mPlayerEvent.IOCtrlData(avChannel, avIOCtrlMsgType, data);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int sessionInfo) {
        // Session state 8, timeout and wrong password each drop the connection before the listener
        // is told, so the UI sees these states after disconnect has already been called.
        if(sessionInfo == 8){
            camera.disconnect();
        }else  if(sessionInfo == Camera.CONNECTION_STATE_TIMEOUT || sessionInfo == Camera.CONNECTION_STATE_WRONG_PASSWORD){
            camera.disconnect();
        }
        if(mPlayerEvent != null)
            mPlayerEvent.connectSessionInfo(sessionInfo);
        LogsTool.d("receiveSessionInfo ！" + sessionInfo);
    }

    @Override
    public View makeView() {
        LogsTool.d("makeView ！");
        return null;
    }

    @Override
    public void changePw(String oldpw, String newpw) {
        if (mCamera != null) {
            // The password change request goes out on av channel 0, and the device's reply comes
            // back through receiveIOCtrlData.
            byte[] req = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpw, newpw);
            mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ, req);
        }
    }
}
