/*
 * Registration screen. A phone number is validated first. The verify button then starts a
 * 60-second lockout countdown and asks VerifyCodeService to send an SMS code. SMS outcomes come
 * back through eventHandler, which posts them to mHandler for toasts. Typing a password enables
 * the register button. Registering validates all fields, sends the MD5 of the password in a JSON
 * body, and closes the screen on status 200. Other statuses show the mapped server error. The SMS
 * listener is registered in setListener and cleared in onDestroy.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.bean.RegistBean;
import com.evtemex.bjo2o.bean.RegistSuccessBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.message.VerifyCodeService;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

// 注册

@ContentView(R.layout.act_sigup)
public class SigupAct extends BaseActivity implements View.OnClickListener,
        TextWatcher, VerifyCodeService.OnSmsEventListener {

    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_right_btn)
    private Button top_right_btn;
    @ViewInject(R.id.sigup_phones_edit)
    private EditText sigup_phones_edit;
    @ViewInject(R.id.sigup_verify_edit)
    private EditText sigup_verify_edit;
    @ViewInject(R.id.sigup_pw_edit)
    private EditText sigup_pw_edit;
    @ViewInject(R.id.sigup_verify_btn)
    private Button sigup_verify_btn;
    @ViewInject(R.id.signup_signOk_btn)
    private Button signup_signOk_btn;
    @ViewInject(R.id.signup_service_btn)
    private Button signup_service_btn;


    /**
     * Created in onCreate and cancelled in onDestroy, so the countdown stops touching the button
     * once the screen is gone.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for 60000 ms with a tick every 1000 ms, so the button is locked for about 60
        // seconds.
        time = new TimeCount(60000, 1000);
        // Html.fromHtml turns the markup in the agreement string into styled text. This relies on
        // the fields being injected by the time super.onCreate returns.
        signup_service_btn.setText(Html.fromHtml(getResources().getString(R.string.signup_serviceAgreement)));
    }

    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {

        top_center_tx.setText("注册");
        //默认按钮为disenable
        signup_signOk_btn.setBackgroundResource(R.drawable.shape_logout_gray);
        // Register starts greyed and unclickable. Only afterTextChanged on the password field
        // turns it on.
        signup_signOk_btn.setClickable(false);
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        sigup_verify_btn.setOnClickListener(this);
        signup_signOk_btn.setOnClickListener(this);
        // Only the password field is watched. Phone and code being empty do not affect the button,
        // and registBtnClick checks them instead.
        sigup_pw_edit.addTextChangedListener(this);
        signup_service_btn.setOnClickListener(this);

        // The service is a shared instance. It holds this activity as its SMS listener until
        // onDestroy clears it.
        VerifyCodeService.getInstance().setOnSmsEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
        // Clearing the listener stops the shared service from holding or calling back into this
        // destroyed activity.
        VerifyCodeService.getInstance().setOnSmsEventListener(null);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 获取验证码
            case R.id.sigup_verify_btn:
                verifyBtnClick();
                break;
            // 注册
            case R.id.signup_signOk_btn:
                registBtnClick();
                break;
            case R.id.signup_service_btn:
                // 服务协议
                Intent data = new Intent();
                data.putExtra(ShowWebViewAct.EXT_TITLE, getResources()
                        .getString(R.string.user_service_protocol_Title));
                String userProtocol = Constant.UserProtocol_Http;
                // ShowWebViewAct receives the title and the agreement URL as extras.
                data.putExtra(ShowWebViewAct.EXT_URL, userProtocol);

                jump2Act(ShowWebViewAct.class, data);

                break;

            case R.id.top_back_imgBtn:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                hiddenSoftKeyBoard(v);
                finish();
                break;

            default:
                break;

        }

    }

    /**
     * Checks run in order and only the first failure shows a toast. Example: "1380013800" has 10
     * digits, so it stops at the length check before Utils.isMobileNO runs.
     */
    private void verifyBtnClick() {
        //获取验证码
        String phoneNum = sigup_phones_edit.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            showCenterToast("请输入电话号码");
        } else if (phoneNum.length() != 11) {
            showCenterToast("电话号码位数不正确");
        } else if (!Utils.isMobileNO(phoneNum)) {
            showCenterToast("电话号码不正确");
        } else if (sigup_verify_btn.isEnabled()) {

            // 发送验证码到手机，并倒计时60秒
            //可用状态才可响应
            time.start();
            // The countdown starts before the SMS request is sent. The button locks even if
            // sending later fails, and that result arrives through eventHandler.
            if (!TextUtils.isEmpty(phoneNum)) {
                //发送短信
                VerifyCodeService.getInstance().sendCode(phoneNum, Constant.CODE_TYPE_REGIST, this);

            } else {
                showCenterToast("请输入电话号码");
            }
        }


    }

    /**
     * Fields are checked in order: phone, code, then password. The password must be 6 to 20
     * characters inclusive, so 5 is rejected and 20 is accepted. Only the MD5 digest of the
     * password is passed on.
     */
    private void registBtnClick() {

        //注册
        String phoneNum = sigup_phones_edit.getText().toString();
        String verify = sigup_verify_edit.getText().toString();
        String pw = sigup_pw_edit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showCenterToast("请输入电话号码");
        } else if (TextUtils.isEmpty(verify)) {
            showCenterToast("请输入验证码");
        } else if (TextUtils.isEmpty(pw)) {
            showCenterToast("请输入密码");
        } else if (pw.length() < 6 || pw.length() > 20) {
            showCenterToast("密码位数不正确");
        } else {
            httpRegist(phoneNum, Constant.REGIST_TYPE_ANDROID, verify,
                    MD5.MD5Encode(pw));
        }
    }

    /**
     * Packs phone, code, type, hashed password and the fixed phone zone into a RegistBean. It is
     * serialised to JSON as the POST body, and a toast shows before the request goes out.
     */
    public void httpRegist(final String phoneNum, int type, String verify, String pw) {

        RegistBean rBean = new RegistBean(phoneNum, verify, type, pw, Constant.PHONE_ZONE);

        String json = HttpLogicService.getInstance().createJson(rBean);
        showCenterToast("开始注册" + phoneNum);
        HttpInterImpl.getInstance().postRegister(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogsTool.e("httpRegist  failure>>>>" + error.getMessage() + "," + error.getExceptionCode() + "," + error.getLocalizedMessage() + ",====" + msg);
                error.printStackTrace();
                // Every transport failure shows the same network toast. The details only go to the
                // log.
                showCenterToast("网络不给力");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogsTool.e("httpRegist>>>>" + response.result + "code="
                        + response.statusCode);

                // On 200 the keyboard is hidden and the screen closes, returning to the login
                // screen.
                if (response.statusCode == 200) {
                    RegistSuccessBean bean = HttpLogicService
                            .getInstance().parseJson(response.result,
                                    RegistSuccessBean.class);

                    //注册成功返回登录界面
                    hiddenSoftKeyBoard(sigup_pw_edit);
                    finish();

                } else {

                    // Non-200 bodies are read as JSON. optInt gives 0 when "code" is absent, and
                    // ShowMsgStatus turns the code into the message shown. A body that is not JSON
                    // shows nothing.
                    try {
                        JSONObject jObj = new JSONObject(response.result);
                        int errorCode = jObj.optInt("code");
                        String msg = ShowMsgStatus.show(errorCode);
                        showCenterToast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, json);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {

        // Example: typing one character makes the button clickable with the active background, and
        // deleting back to empty greys it again.
        if (s.length() >= 1) {
            signup_signOk_btn.setBackgroundResource(R.drawable.selector_logout_btn);
            signup_signOk_btn.setClickable(true);
        } else {
            signup_signOk_btn.setBackgroundResource(R.drawable.shape_logout_gray);
            signup_signOk_btn.setClickable(false);
        }
    }


    @Override
    public void eventHandler(int event, int result, Object data) {
        // Copies event, result and data into one Message so the toast work runs on the thread that
        // owns mHandler.
        Message msg = new Message();
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Every event is logged before it is handled, whatever its result.
            Log.e("event", "event=" + event);
            // -1 表示短信事件成功完成
            if (result == -1) {
                if (event == 3) {// 提交验证码成功

                    showCenterToast("提交验证码成功");

                    return;

                } else if (event == 2) {

                    showCenterToast("验证码已经发送");
                } else if (event == 1) {

                    showCenterToast("获取国家列表成功");
                }
            } else {
                ((Throwable) data).printStackTrace();
                // Every unsuccessful event, whatever its number, shows the same verification-code
                // error toast after printing data as a Throwable.
                showCenterToast("验证码错误");
            }

        }

    };

    /**
     * Drives the resend lock. Each tick greys the button and shows the seconds left, and the
     * finish restores the red resend button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }


        @Override
        public void onFinish() {// 计时完毕时触发
            sigup_verify_btn.setText("重新获取验证码");
            // Becoming clickable again lets verifyBtnClick start a new countdown and send a new
            // code.
            sigup_verify_btn.setClickable(true);//重新获得点击

            sigup_verify_btn.setBackgroundResource(R.drawable.shape_check_code_red);
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sigup_verify_btn.setBackgroundResource(R.drawable.shape_check_code);
            sigup_verify_btn.setClickable(false);
            // Integer division drops the fraction. Example: 59400 ms left shows 59 seconds.
            sigup_verify_btn.setText("   " + millisUntilFinished / 1000 + "秒后可重新发送   ");

        }


    }

}
