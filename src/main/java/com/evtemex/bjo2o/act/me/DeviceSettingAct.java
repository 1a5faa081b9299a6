/*
 * A device settings menu. It takes the device bean from the intent, shows the bean's nickname, and
 * hands the same bean to the nickname or password editor with a request code. Delete sends the
 * bean's server id to DeviceLogicService and closes the screen on HTTP 200. onActivityResult puts
 * the nickname returned by DeviceSetNickAct on screen; a password result leaves this screen
 * unchanged.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description 设备设置
 */
@ContentView(R.layout.act_device_setting)
public class DeviceSettingAct extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.deviceSet_nickName_rl)
    private RelativeLayout deviceSet_nickName_rl;
    @ViewInject(R.id.deviceSet_nickName_tx)
    private TextView deviceSet_nickName_tx;
    @ViewInject(R.id.deviceSet_pw_rl)
    private RelativeLayout deviceSet_pw_rl;
    @ViewInject(R.id.deviceSet_delete_btn)
    private Button deviceSet_delete_btn;
    
    /**
     * When the intent has no bean, the nickname and password rows do nothing, and mId stays empty,
     * so delete sends no request.
     */
    private DeviceNeedInfoBean mDeviceInfo;
    
    // 设备信息
    private String mUuid = "";
    private String mAccount = "admin";
    private String mPassword = "admin";
    private int mChannel = 0;
    /**
     * The server record id used by delete. It keeps its empty default unless a bean was received.
     */
    private String mId = "";
    private String mNick = "摄像机";

    // 修改设备NickName
    public final int NICK_REQUEST = 10;
    //修改设备PW
    public final int PW_REQUEST = 20;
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
        top_center_tx.setText("设备设置");
        mDeviceInfo = (DeviceNeedInfoBean) getIntent().getSerializableExtra(Constant.DEVICE_NEED_ITEM);
        if (mDeviceInfo != null) {
            mUuid = mDeviceInfo.getUid();
            mAccount = mDeviceInfo.getDeviceName();
            mPassword = mDeviceInfo.getDevicePw();
            mChannel = mDeviceInfo.getChannel();
            mId = mDeviceInfo.getId();
            mNick = mDeviceInfo.getNickName();
            // Shows the bean's nickname at start. A NICK_RESULT reply in onActivityResult replaces
            // it.
            deviceSet_nickName_tx.setText(mNick);
        }
    }
    
    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        deviceSet_nickName_rl.setOnClickListener(this);
        deviceSet_pw_rl.setOnClickListener(this);
        deviceSet_delete_btn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_imgBtn:
                finish();
                break;
            case R.id.deviceSet_nickName_rl:
                if (mDeviceInfo != null) {
                    jump2NickOrPw(mDeviceInfo,DeviceSetNickAct.class,NICK_REQUEST);
                }
                break;
            case R.id.deviceSet_pw_rl:
                if (mDeviceInfo != null) {
                    jump2NickOrPw(mDeviceInfo,DeviceSetPwAct.class,PW_REQUEST);
                }
                break;
            case R.id.deviceSet_delete_btn:
                LogsTool.v("deleteDeviceClick>>>"+mId);
                // No request is made without an id, so an empty id can't reach delDevice.
                if (!TextUtils.isEmpty(mId)) {
                    deleteDeviceClick(mId);
                }
                break;

            default:
                break;
        }
    }
    /**
     * 删除设备
     * @param id
     */
    private void deleteDeviceClick(String id){
        DeviceLogicService.getInstance().delDevice(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogsTool.e("deleteDeviceClick>>>>Failure"+error.getMessage());
                showCenterToast("网络不给力");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogsTool.e("deleteDeviceClick>>>>"+responseInfo.result);
                // Only status 200 counts as success. It shows a toast, sleeps 400 ms on the
                // calling thread, then finishes. Other statuses map the JSON "code" to a message,
                // and a body that is not JSON only prints a stack trace.
                if (responseInfo.statusCode == 200) {
                    showCenterToast("删除设备成功");
                    // 弹框做个延时
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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
            
        }, id);
    }
    /**
     * 带着Device对象跳转到修改NickName或PW的页面
     * @param cls--要跳转的页面
     * @param requestCode --请求码
     */
    private void jump2NickOrPw(DeviceNeedInfoBean dniBean,Class<? extends Context> cls, int requestCode){
        // The bean goes under Constant.DEVICE_NEED_ITEM, the same key DeviceSetPwAct.initView
        // reads.
        Intent data = new Intent();
        data.putExtra(Constant.DEVICE_NEED_ITEM, dniBean);
        jump2Act4Result(cls, data,requestCode);
    }
    /**
     * 接受返回页面数据
     * 监听PW和NISKNAME后返回回来的数据(主要使用NICKNAME数据)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer switch picks the editor by request code, and the inner switch checks that
        // editor's own result constant. Other result codes, such as a cancel, fall to default and
        // change nothing.
        switch (requestCode) {
            case NICK_REQUEST://设备nick返回
                switch (resultCode) {
                    case DeviceSetNickAct.NICK_RESULT:
                        // The new nickname is read from the "nick" extra and shown. Without an
                        // intent the old text stays.
                        if (data != null) {
                            String nick = data.getStringExtra("nick");
                            deviceSet_nickName_tx.setText(nick);
                        }
                        break;

                    default:
                        break;
                }
                break;
            case PW_REQUEST://设备pw返回
                switch (resultCode) {
                    // A password change needs no update here, because this screen shows no
                    // password.
                    case DeviceSetPwAct.PW_RESULT:

                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
