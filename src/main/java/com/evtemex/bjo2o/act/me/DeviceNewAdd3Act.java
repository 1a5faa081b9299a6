/*
 * Collects the Wi-Fi name and password for a new device, and fills in the name from the current
 * network when the phone is on Wi-Fi. initView greys out the next button and calls netConfig. With
 * no connection, or a connection that is not Wi-Fi, a dialog offers the system settings, and
 * onRestart repeats the Wi-Fi check when the user returns. Typing a password enables the next
 * button. Pressing it opens a wait dialog, starts a 60-second TimeCount and asks WiFiLogicService
 * to connect. When the count ends, the name and password go to DeviceNewAdd4Act and this screen
 * closes.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.wifi.WiFiLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.NetUtils;
import com.evtemex.bjo2o.view.CryTipsDialog;
import com.evtemex.bjo2o.view.MyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_device_addnew3)
public class DeviceNewAdd3Act extends BaseActivity implements View.OnClickListener,
        TextWatcher, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_btn)
    private Button top_right_btn;

    @ViewInject(R.id.deviceNew3_next_btn)
    private Button deviceNew3_next_btn;
    @ViewInject(R.id.deviceNew3_pw_showBoxCbox)
    private CheckBox deviceNew3_pw_showBoxCbox;
    @ViewInject(R.id.deviceNew3_pw_edit)
    private EditText deviceNew3_pw_edit;
    @ViewInject(R.id.deviceNew3_wifi_edit)
    private EditText deviceNew3_wifi_edit;

    private boolean isWifi = false;
    private boolean isNetConnect = false;
    /**
     * Created in wifiConfig when on Wi-Fi, or in nextBtnClick if still null. Cancelling it in
     * onDestroy stops any later ticks and the onFinish jump.
     */
    private TimeCount time;
    //私有变量
    private String mWifi;
    private String mPw;
    /**
     * The wait dialog and its two views are assigned only in createWifisetTipsDialog. TimeCount's
     * onTick and onFinish use them, so that dialog must exist before the timer is started.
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
    protected void onStart() {
        super.onStart();
        LogsTool.w("onStart>>>>");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogsTool.w("onRestart>>>>");
        // Runs when the user comes back, for example from the settings screen opened by the tips
        // dialog. If there is still no connection, wifiConfig does nothing and no dialog is shown
        // again.
        isNetConnect = NetUtils.isConnected(getContext());
        wifiConfig(isNetConnect);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogsTool.w("onResume>>>>");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogsTool.w("onPause>>>>");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogsTool.w("onStop>>>>");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
        LogsTool.w("onDestroy>>>>");
    }

    @Override
    public void initView() {
        top_center_tx.setText("新增设备");
        // The button stays grey and unclickable until afterTextChanged sees at least one password
        // character.
        deviceNew3_next_btn.setBackgroundResource(R.drawable.shape_logout_gray);
        deviceNew3_next_btn.setClickable(false);

        netConfig();
    }

    /**
     * Does nothing when isNetConnect is false; netConfig handles that case itself.
     */
    private void wifiConfig(boolean isNetConnect) {
        if (isNetConnect) {
            isWifi = NetUtils.isWifi(DeviceNewAdd3Act.this);
            LogsTool.w("wifiConfig>>>>" + isWifi);
            if (isWifi) {//wifi设置
                // The service is set up with the context first; the SSID is then read from it.
                WiFiLogicService.getInstance().wifiSetting(getContext());
                mWifi = WiFiLogicService.getInstance().getmConnectedSsid();
                LogsTool.w("DeviceNewAdd3Act>>>>>" + mWifi);
                // A known SSID locks the name field and moves focus to the password. An empty SSID
                // leaves the name field editable and focused.
                if (!TextUtils.isEmpty(mWifi)) {
                    deviceNew3_wifi_edit.setText(mWifi);
                    deviceNew3_wifi_edit.setEnabled(false);
                    deviceNew3_pw_edit.requestFocus();
                } else {
                    deviceNew3_wifi_edit.setEnabled(true);
                    deviceNew3_wifi_edit.requestFocus();
                }

                //60000为60秒,1000为1秒
                time = new TimeCount(60000, 1000);

            } else {//WiFi提示打开
                // Connected, but not through Wi-Fi.
                createWifiTipsDialog(getContext());
            }
        }
    }

    private void netConfig() {
        isNetConnect = NetUtils.isConnected(getContext());
        if (isNetConnect) {
            wifiConfig(isNetConnect);
        } else {
            // No connection at all: shows a toast and the same dialog used when the connection is
            // not Wi-Fi.
            showCenterToast("网络未打开,请设置");
            createWifiTipsDialog(getContext());
        }
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        deviceNew3_next_btn.setOnClickListener(this);
        // Only the password field is watched, so the next button's state depends on the password
        // alone, not on the Wi-Fi name.
        deviceNew3_pw_edit.addTextChangedListener(this);
        deviceNew3_pw_showBoxCbox.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceNew3_next_btn:
                nextBtnClick();
                break;
            case R.id.top_back_imgBtn:
                // The keyboard is hidden before finish, while the view still belongs to a live
                // window.
                hiddenSoftKeyBoard(v);
                finish();
                break;
            default:
                break;
        }
    }

    private void nextBtnClick() {
        mWifi = deviceNew3_wifi_edit.getText().toString();
        mPw = deviceNew3_pw_edit.getText().toString();
        // Both fields are read again at click time. An empty name is reported first; for example,
        // name "" with password "abc" shows only the name toast and starts nothing.
        if (TextUtils.isEmpty(mWifi)) {
            showCenterToast("请输入WiFi名称");
        } else if (TextUtils.isEmpty(mPw)) {
            showCenterToast("请输入WiFi密码");
        } else {
            // The dialog is created first so that mTipsTx and mDialog are set before any tick
            // arrives.
            mDialog = createWifisetTipsDialog(getContext());
            // 未连接WiFi时倒计时尚未创建
            if (time == null) {
                // Null here when the screen was never on Wi-Fi, because wifiConfig then skips
                // creating it.
                time = new TimeCount(60000, 1000);
            }
            //只接调用倒计时
            time.start();

            // The return code is only logged. The screen moves on when the countdown ends,
            // whatever the code is.
            int code = WiFiLogicService.getInstance().wifiConnect(mPw);
            LogsTool.i("DeviceNewAdd3Act","returnCode=" + code);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field back to empty greys out and disables the button again.
        if (s.length() >= 1) {
            deviceNew3_next_btn.setBackgroundResource(R.drawable.selector_device2_nextbtn);
            deviceNew3_next_btn.setClickable(true);

        } else {
            deviceNew3_next_btn.setBackgroundResource(R.drawable.shape_logout_gray);
            deviceNew3_next_btn.setClickable(false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.deviceNew3_pw_showBoxCbox:
                // Checked shows the password as plain text; unchecked masks it.
                judgeOnOrOffpwShow(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 方法: 轮巡加载倒计时类
     * 参数: @param millisInFuture 倒计时长
     * 参数: @param countDownInterval 间距
     */
    class TimeCount extends CountDownTimer {

        /**
         * Used here with 60000 ms in total and a tick every 1000 ms.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTipsTx.setTextSize(18);

            // Integer division drops the fraction, so 59,987 ms left shows "59".
            mTipsTx.setText("配置中,请等待" + "\n" + (millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            mTipsTx.setText("完成WiFi设置");
            mDialog.dismiss();
            Intent data = new Intent();
            data.putExtra(Constant.WIFI_SSID, mWifi);
            data.putExtra(Constant.WIFI_PW, mPw);
            // Tells DeviceNewAdd4Act which screen launched it.
            data.putExtra(Constant.JUMP_FROM, "DeviceNewAdd3Act");
            jump2Act(DeviceNewAdd4Act.class, data);
            hiddenSoftKeyBoard(deviceNew3_pw_edit);
            finish();
        }
    }


    /**
     * 方法:判断密码是否显示
     * 参数：@param isChecked
     */
    private void judgeOnOrOffpwShow(boolean isChecked) {
        if (isChecked) {
            deviceNew3_pw_showBoxCbox.setButtonDrawable(R.drawable.device_pw_on);
            deviceNew3_pw_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            deviceNew3_pw_showBoxCbox.setButtonDrawable(R.drawable.device_pw_off);
            deviceNew3_pw_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 方法:配置wifi弹框
     * 参数：@param context
     */
    public CryTipsDialog createWifisetTipsDialog(Context context) {
        // Besides returning the dialog, this stores its progress bar and text view in the fields
        // used by TimeCount. Making the dialog non-cancelable keeps it open for the whole
        // countdown.
        View layout = getLayoutInflater().inflate(R.layout.dialog_view_wifiwait, null);
        CryTipsDialog builder = new CryTipsDialog(context, 10, 0, layout, R.style.dialog);
        mPbar = (ProgressBar) layout.findViewById(R.id.device_wifiWait_pBar);
        mTipsTx = (TextView) layout.findViewById(R.id.device_wifiWait_tx);

        builder.setCancelable(false);

        builder.show();

        return builder;
    }

    /**
     * 方法:WiFi打开提示弹框
     * 参数：@param context
     */
    public void createWifiTipsDialog(Context context) {
        // Offers two choices. "Go now" opens the system settings, and the return from there
        // triggers onRestart. "Later" closes this screen. Neither button is reachable by back,
        // since the dialog is non-cancelable.
        View layout = getLayoutInflater().inflate(R.layout.dialog_view_cancel, null);
        Button submit = (Button) layout.findViewById(R.id.dialog_sumit_btn);
        Button cancel = (Button) layout.findViewById(R.id.dialog_cancel_btn);
        TextView title = (TextView) layout.findViewById(R.id.dialog_title_tx);
        TextView infoTx = (TextView) layout.findViewById(R.id.dialog_info_tx);
        title.setText("移动数据已关闭");
        infoTx.setText("请使用Wi-Fi来访问数据");
        submit.setText("马上就去");
        cancel.setText("稍后再说");
        final MyDialog builder = new MyDialog(context, 10, 0, layout, R.style.dialog);
        builder.setCancelable(false);
        builder.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
                LogsTool.Toast("GO",DeviceNewAdd3Act.this);
                NetUtils.openSetting(DeviceNewAdd3Act.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
                LogsTool.Toast("忽略",DeviceNewAdd3Act.this);
                finish();
            }
        });
    }
}
