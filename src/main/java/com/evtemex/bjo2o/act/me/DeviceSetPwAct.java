/*
 * Changes a camera's password in two stages: first on the device itself through
 * MediaPlayerService's IO-control channel, then on the server through DeviceLogicService. initView
 * reads the device bean from the intent, registers this activity as the IO-control listener and
 * opens a connection with the stored name and password. pwDeviceClick checks the three fields and
 * sends the change request. The device reply comes in through onIOCtrlData and is posted to
 * mHandler, which on success releases the connection and pushes the new password to the server. A
 * server 200 returns PW_RESULT to the caller and closes the screen.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.logicservice.player.MyCamera;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.view.CryTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tutk.IOTC.AVIOCTRLDEFs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description 设备设置->设置新密码
 */
@ContentView(R.layout.act_device_pw)
public class DeviceSetPwAct extends BaseActivity implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener, MediaPlayerService.IoControllerListener {

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_imgBtn)
    private ImageButton top_right_imgBtn;
    @ViewInject(R.id.devicePw_old_edit)
    private EditText devicePw_old_edit;
    @ViewInject(R.id.devicePw_new_edit)
    private EditText devicePw_new_edit;
    @ViewInject(R.id.devicePw_confirm_edit)
    private EditText devicePw_confirm_edit;
    @ViewInject(R.id.devicePw_new_showBoxCbox)
    private CheckBox devicePw_new_showBoxCbox;
    @ViewInject(R.id.devicePw_sure_btn)
    private Button devicePw_sure_btn;

    // 设备信息
    private String mAccount = "admin";
    /**
     * Holds the bean's stored password after initView. pwDeviceClick overwrites it with the new
     * password before the device is asked, and the handler later sends that value to the server.
     */
    private String mPassword = "admin";
    private String mUid = "";
    private int mChannel = 0;
    private String mId = "";

    /**
     * When the intent carries no bean, no listener is registered and no connection is opened, so a
     * device reply never reaches this screen.
     */
    private DeviceNeedInfoBean mDeviceInfo;
    //PW修改成功之后返回上一页
    public static final int PW_RESULT = 201;
    private MyCamera mCamera;
    /**
     * Created by pwDeviceClick just before the change request is sent. The handler dismisses it on
     * both the success and the failure reply.
     */
    private CryTipsDialog mDialog;
    private ProgressBar mPbar;
    private TextView mTipsTx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }
    
    @Override
    public void initView() {
        top_center_tx.setText("设置新密码");
        // The confirm button starts grey and unclickable. afterTextChanged enables it once the
        // confirm field holds at least one character.
        devicePw_sure_btn.setBackgroundResource(R.drawable.shape_logout_gray);
        devicePw_sure_btn.setClickable(false);
        mDeviceInfo = (DeviceNeedInfoBean) getIntent().getSerializableExtra(Constant.DEVICE_NEED_ITEM);
        //set Old Pw
        if (mDeviceInfo != null) {
            mUid = mDeviceInfo.getUid();
            mAccount = mDeviceInfo.getDeviceName();
            mPassword = mDeviceInfo.getDevicePw();
            mChannel = mDeviceInfo.getChannel();
            mId = mDeviceInfo.getId();
            // Set before init, so IO-control replies routed through the service on this connection
            // are delivered to onIOCtrlData.
            MediaPlayerService.getInstance().setIoControllerListener(this);
            MediaPlayerService.getInstance().setConnectStateListener(new MediaPlayerService.ConnectStateListener() {
                @Override
                public void onConnectStateChange(int state) {
                    LogsTool.i("--->UN >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 连接状态 ："+state);
                }
            });
            // Opens the session with the old credentials from the bean. changePw relies on this
            // session being open.
            MediaPlayerService.getInstance().init(mUid,mAccount,mPassword, mChannel);
        }
    }
    
    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        devicePw_sure_btn.setOnClickListener(this);
        devicePw_confirm_edit.addTextChangedListener(this);
        devicePw_new_showBoxCbox.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devicePw_sure_btn:
                pwDeviceClick();
                break;
            case R.id.top_back_imgBtn:
                finish();
                break;

            default:
                break;
        }
        
    }
    /**
     * onIOCtrlData turns every IO-control reply into a Message here, so the dialog, toast and HTTP
     * calls run on the thread that created this Handler, the UI thread. msg.what is the IO-control
     * type, and the payload is under the "data" key.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            int result;
            switch (msg.what) {
                // 修改密码的设备回复
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP:
                    // The first reply byte is the result. 0 means the device accepted the change:
                    // the connection is released and the server is updated. Any other value, for
                    // example 1, only shows the failure toast and closes the dialog.
                    result = data[0];
                    if (result == 0) {
                        LogsTool.w("handleMessage >>>>>"+data[0]);
                        LogsTool.w("handleMessage >>>>>release start");
                        // The connection opened with the old password is released before the
                        // server is told about the change.
                        MediaPlayerService.getInstance().release();
                        LogsTool.w("handleMessage >>>>>release end");
                        // mPassword already holds the new password, set in pwDeviceClick.
                        httpPutDevicePW(mAccount,mPassword,mId, mChannel);
                        mDialog.dismiss();
                    }else {
                        LogsTool.w("handleMessage >>>>>fail"+data[0]);
                        showCenterToast(getText(R.string.tips_modify_security_code_ng).toString());
                        mDialog.dismiss();
                    }

                break;

            default:
                break;
            }
            
        }
        
    };
    /**
     * 密码修改按钮点击事件
     */
    private void pwDeviceClick(){
        // The checks run in order: old, new and confirm must each be non-empty, then confirm must
        // equal new. For example, new "abc" with confirm "abd" gives the mismatch toast, and no
        // dialog or request follows.
        String oldPw = devicePw_old_edit.getText().toString();
        String newPw = devicePw_new_edit.getText().toString();
        String confirmPw = devicePw_confirm_edit.getText().toString();
        if (TextUtils.isEmpty(oldPw)) {
            showCenterToast("请输入旧密码");
        }else if (TextUtils.isEmpty(newPw)) {
            showCenterToast("请输入新密码");
        }else if (TextUtils.isEmpty(confirmPw)) {
            showCenterToast("请确认密码");
        }else if (confirmPw.equals(newPw)) {
            // The waiting dialog is shown before the request is sent. Only the device reply in
            // mHandler dismisses it.
            mDialog = createWifisetTipsDialog(this);
            mPassword = newPw;
            LogsTool.e("pwDeviceClick  >>>>newPw++++");
            // 结果通过onIOCtrlData回调返回
            MediaPlayerService.getInstance().changePw(oldPw, mPassword);
        }else {
            showCenterToast("两次输入密码不一致");
        }
    }
    /**
     * 更新设备密码
     * @param name
     * @param pw
     * @param id
     * @param channel
     */
    public void httpPutDevicePW(String name,String pw,String id, int channel){
        // Sends the account name, new password, server record id and channel. Only HTTP 200 counts
        // as success.
        DeviceLogicService.getInstance().updateDevice(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogsTool.e("httpPutDevicePW>>>>Failure"+error.getMessage());
                showCenterToast("网络不给力");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogsTool.e("httpPutDevicePW>>>>"+responseInfo.result);
                // On 200 the screen closes with PW_RESULT. Otherwise the body is parsed as JSON
                // and its "code" is mapped to a message by ShowMsgStatus; optInt gives 0 when
                // "code" is absent. A body that is not JSON only prints a stack trace and shows no
                // toast.
                if (responseInfo.statusCode == 200) {
                    hiddenSoftKeyBoard(devicePw_confirm_edit);
                    showCenterToast(getText(R.string.tips_modify_security_code_ok).toString());
                    // setResult must come before finish, so that DeviceSettingAct receives
                    // PW_RESULT under its PW_REQUEST.
                    setResult(PW_RESULT);
                    finish();
                }else {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        int errorCode = json.optInt("code");
                        String errorStr = ShowMsgStatus.show(errorCode);
                        showCenterToast(errorStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        }, null, Constant.DEVICE_OFF, name, pw, id, channel);
    }
    /**
     * 密码输入时实时监听
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Only the confirm field is watched, so the button state depends on its length alone.
        // pwDeviceClick still checks the other fields.
        if (s.length() >= 1) {
            devicePw_sure_btn.setBackgroundResource(R.drawable.selector_device2_nextbtn);
            devicePw_sure_btn.setClickable(true);
        }else {
            devicePw_sure_btn.setBackgroundResource(R.drawable.shape_logout_gray);
            devicePw_sure_btn.setClickable(false);
        }
        
    }
    /**
     * CheckBoxChange
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.devicePw_new_showBoxCbox:
                judgeOnOrOffpwShow(isChecked);
                break;
            default:
                break;
        }
        
    }
    /**
     * 检查是否打开显示密码的方法
     */
    private void judgeOnOrOffpwShow(boolean isChecked){
        // Only the new-password field switches between plain and masked text. The old and confirm
        // fields keep whatever the layout gives them.
        if (isChecked == true) {
            //显示
            devicePw_new_showBoxCbox.setButtonDrawable(R.drawable.device_pw_on);
            devicePw_new_edit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            //隐藏
            devicePw_new_showBoxCbox.setButtonDrawable(R.drawable.device_pw_off);
            devicePw_new_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before release, so no reply is delivered to this finished
        // activity.
        MediaPlayerService.getInstance().setIoControllerListener(null);
        MediaPlayerService.getInstance().release();
    }

    @Override
    public void onIOCtrlData(int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // "data" is the key handleMessage reads back. The message type goes in msg.what, the value
        // the handler switches on.
        Bundle bd = new Bundle();
        bd.putInt("sessionChannel", sessionChannel);
        bd.putByteArray("data", data);

        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }
    
    /**
     * 显示请稍等提示Dialog
     * 
     * @param context
     */
    public CryTipsDialog createWifisetTipsDialog(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_view_wifiwait, null);
        // The dialog is cancelable, so Back can close it while waiting. A reply that arrives later
        // still runs the handler, including its dismiss call.
        CryTipsDialog builder = new CryTipsDialog(context, 10, 0, view, R.style.dialog);
        mPbar = (ProgressBar) view.findViewById(R.id.device_wifiWait_pBar);
        mTipsTx = (TextView) view.findViewById(R.id.device_wifiWait_tx);
        mTipsTx.setText("请稍等...");
        builder.setCancelable(true);

        builder.show();
        return builder;
    }
}
