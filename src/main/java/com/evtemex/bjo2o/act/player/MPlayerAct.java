/*
 * Plays live video from one camera device. The uid, account, password and channel come from the
 * intent's DeviceNeedInfoBean when it is present, and the class defaults are used otherwise.
 * onResume registers the listeners and starts playback through the MediaPlayerService singleton,
 * onPause stops recording and pauses, and onDestroy releases. State and snapshot callbacks are
 * sent as messages to mHandler, which shows a password or retry dialog or a toast.
 */
package com.evtemex.bjo2o.act.player;

import android.os.Handler;
import android.os.Message;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.player.widget.MediaControllWidget;
import com.evtemex.bjo2o.act.player.widget.MediaSurfaceView;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.dialog.PlayerResetPasswordDlg;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IMonitor;

public class MPlayerAct extends BaseActivity {

    private static final int MSG_CONNECT_ERROR = 0x1001;
    private static final int MSG_PASSWORD_ERROR = 0x1002;
    private static final int MSG_CONNECT_TIMEOUT = 0x1003;

    private static final int MSG_SNAP_SHOT_COMPLATE = 0x1004;

    private IMonitor mMonitor;

    /**
     * Used only when the intent holds no DeviceNeedInfoBean. Any bean found replaces all four
     * values together.
     */
    private String mUuid = "YOUR_DEVICE_UID";
    private String mAccount = "admin";
    private String mPassword = "admin";
    private int mChannel = 0;

    @Override
    public void setContentView() {

    }

    @Override
    public void initView() {

        // The layout is set here, after the extras are read, and setContentView() above is left
        // empty. The views below can be found only after this call.
        DeviceNeedInfoBean deviceInfo = (DeviceNeedInfoBean) getIntent().getSerializableExtra(Constant.DEVICE_NEED_ITEM);
        if (deviceInfo != null) {
            mUuid = deviceInfo.getUid();
            mAccount = deviceInfo.getDeviceName();
            mPassword = deviceInfo.getDevicePw();
            mChannel = deviceInfo.getChannel();
        }

        setContentView(R.layout.act_media_player);

        MediaSurfaceView mediaSurfaceView = (MediaSurfaceView) findViewById(R.id.mp_surface_view);
        MediaControllWidget mediaControll = (MediaControllWidget) findViewById(R.id.mp_controll_widget);

        // The monitor belongs to the surface view. Every later init call passes this same monitor
        // to the service.
        mMonitor = mediaSurfaceView.getMonitor();

        if (deviceInfo != null) {
            mediaControll.setdata(deviceInfo);
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the service is shared, the listeners are registered again on each resume. A
        // fresh init is then needed before startLiveVideo, since onPause only paused the stream.
        MediaPlayerService.getInstance().setConnectStateListener(mConnectStateListener);
        MediaPlayerService.getInstance().setSnapshotListener(mSnapshotListener);
        // 初始化监控视频
        MediaPlayerService.getInstance().initAndPlayLiveVideo(mMonitor, mUuid, mAccount, mPassword, mChannel);
        MediaPlayerService.getInstance().startLiveVideo();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is stopped before the pause, so no video or voice recording keeps running
        // while the activity is in the background.
        MediaPlayerService.getInstance().stopVideoRecord(getContext());
        MediaPlayerService.getInstance().stopVoiceRecord();

        MediaPlayerService.getInstance().pauseLiveVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放视频监控
        MediaPlayerService.getInstance().releaseLiveVideo();
    }

    /**
     * Created as a field with the no-argument constructor, the handler is bound to the looper of
     * the thread that built the activity. The callbacks therefore only post message codes, and the
     * dialogs and toasts are shown from handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CONNECT_ERROR:
                // Both codes fall through to the same dialog, which asks for a new password.
                case MSG_PASSWORD_ERROR: {

                    final PlayerResetPasswordDlg dlg = new PlayerResetPasswordDlg(getContext());
                    dlg.setInfo("连接失败,请重设密码");
                    dlg.setOnEventListener(new PlayerResetPasswordDlg.OnEventListener() {
                        @Override
                        public void done(String password) {
                            // The typed password is kept, so onResume and the timeout retry use it too.
                            mPassword = password;
                            // Reconnects with the same init-then-start order that onResume uses.
                            MediaPlayerService.getInstance().initAndPlayLiveVideo(mMonitor, mUuid, mAccount, mPassword, mChannel);
                            MediaPlayerService.getInstance().startLiveVideo();
                        }
                    });
                    dlg.show();
                }
                break;
                case MSG_CONNECT_TIMEOUT: {

                    final PlayerResetPasswordDlg dlg = new PlayerResetPasswordDlg(getContext());
                    dlg.setInfo("连接超时，请点击确定重试");
                    // Input is disabled, so the retry reuses the current mPassword and ignores the
                    // password argument.
                    dlg.setInputEnable(false);
                    dlg.setOnEventListener(new PlayerResetPasswordDlg.OnEventListener() {
                        @Override
                        public void done(String password) {
                            MediaPlayerService.getInstance().initAndPlayLiveVideo(mMonitor, mUuid, mAccount, mPassword, mChannel);
                            MediaPlayerService.getInstance().startLiveVideo();
                        }
                    });
                    dlg.show();
                }
                break;
                case MSG_SNAP_SHOT_COMPLATE:
                    ToastUtils.showCenterToast("截图保存成功", getContext());
                    break;
            }

        }
    };

    private MediaPlayerService.ConnectStateListener mConnectStateListener = new MediaPlayerService.ConnectStateListener() {

        @Override
        public void onConnectStateChange(final int connectStateVal) {

            // State value 8 maps to MSG_CONNECT_ERROR and the two named Camera states to their own
            // messages. Every other state value is ignored.
            if (connectStateVal == 8) {
                // 连接错误
                mHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
            } else if (connectStateVal == Camera.CONNECTION_STATE_WRONG_PASSWORD) {
                // 密码错误
                mHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
            } else if (connectStateVal == Camera.CONNECTION_STATE_TIMEOUT) {
                // 连接超时，请重试
                mHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT);
            }

        }
    };

    /**
     * Only signals completion; the toast is shown when the message reaches mHandler.
     */
    private MediaPlayerService.SnapshotListener mSnapshotListener = new MediaPlayerService.SnapshotListener() {


        @Override
        public void complate() {
            mHandler.sendEmptyMessage(MSG_SNAP_SHOT_COMPLATE);
        }
    };

}
