/*
 * Lets the user enter an email address and save it as the account's common email. A click on the
 * top-right button first checks the text locally, then sends it through HttpInterImpl.putEmail. On
 * a 200 response, the parsed account bean is stored through UserInfoService and the screen closes.
 * On any other status, the server's error code is turned into a toast message. The back button
 * hides the keyboard and closes the screen without sending anything.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.AccountSuccessBean;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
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

/**
 * 设置常用邮箱页面
 */
@ContentView(R.layout.act_email)
public class EmailAct extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_btn)
    private Button top_right_btn;

    @ViewInject(R.id.email__edit)
    private EditText email__edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        // xUtils inflates the layout named by @ContentView and binds every @ViewInject field here,
        // so the fields stay null until this runs.
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        top_center_tx.setText("常用邮箱");

        // The top-right button is reused as the Done button, whose clicks lead to emailSureClick.
        top_right_btn.setVisibility(View.VISIBLE);
        top_right_btn.setText("完成");
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        top_right_btn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_imgBtn:
                hiddenSoftKeyBoard(v);
                finish();
                break;
            case R.id.top_right_btn:
                emailSureClick();
                break;
        }
    }

    /**
     * 完成按钮处理
     */
    private void emailSureClick() {
        //判断邮箱
        String email = email__edit.getText().toString();
        // The empty check runs before the format check, so an empty field gets the prompt rather
        // than the format error. Both cases return without sending a request.
        if (TextUtils.isEmpty(email)) {
            showCenterToast("请输入邮箱");
            return;
        } else if (!Utils.isEmail(email)) {
            showCenterToast("邮箱格式不正确");
            return;
        }

        // Sending is gated on the Done button being enabled at the moment of the click.
        if (top_right_btn.isEnabled()) {
            httpPutEmail(email);
        }
    }

    /**
     * 修改邮箱
     */
    public void httpPutEmail(String email) {
        // The callback comes first and the email is the request argument after it; the callback
        // runs once the request completes.
        HttpInterImpl.getInstance().putEmail(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogsTool.e("httpPutEmail>>>>Failure" + error.getMessage());
                // A transport failure only logs and toasts, and the screen stays open so the user
                // can try again.
                showCenterToast("网络不给力");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogsTool.e("httpPutEmail>>>>" + result.result);
                // Only HTTP 200 counts as success; any other status reaching onSuccess is handled
                // as a server error below.
                if (result.statusCode == 200) {
                    AccountSuccessBean userBean = HttpLogicService.getInstance().parseJson(result.result, AccountSuccessBean.class);
                    // The parsed bean updates the cached user details before the keyboard is
                    // hidden and the screen closes.
                    UserInfoService.getInstance().updateUserDetail(userBean);
                    hiddenSoftKeyBoard(email__edit);
                    showCenterToast("修改邮箱成功");
                    finish();
                } else {
                    try {
                        // The error body is read as JSON with a numeric code field. optInt gives 0
                        // when code is missing, and ShowMsgStatus maps the code to the toast text.
                        // A body that is not JSON only prints the stack trace, so no message is
                        // shown.
                        JSONObject json = new JSONObject(result.result);
                        int resultCode = json.optInt("code");
                        String msg = ShowMsgStatus.show(resultCode);
                        showCenterToast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, email);
    }
}
