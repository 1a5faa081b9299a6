/*
 * A password reset form with two fields. The first is read as oPw and the second as newPw. Only
 * the second field's length is checked, then both are MD5-hashed and sent through
 * HttpInterImpl.putChangePw. HTTP 200 closes the screen and opens LoginAct; any other status shows
 * the server's error code as a message.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_findpw_edit)
public class EditPwAct extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.findpw_edit_new_edit)
    private EditText findpw_edit_new_edit;
    @ViewInject(R.id.findpw_edit_again_edit)
    private EditText findpw_edit_again_edit;
    @ViewInject(R.id.findpw_edit_done_btn)
    private Button findpw_edit_done_btn;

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
        // The submit button starts grey and unclickable, until the watcher sees text in the first
        // field.
        top_center_tx.setText("重设密码");
        findpw_edit_done_btn.setText("提交");
        findpw_edit_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
        findpw_edit_done_btn.setClickable(false);
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        findpw_edit_done_btn.setOnClickListener(this);

        // Only the first field is watched. Typing in the second field alone never enables the
        // button.
        findpw_edit_new_edit.addTextChangedListener(this);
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
            case R.id.findpw_edit_done_btn:
                changePwClick();
                break;

            default:
                break;
        }
    }
    /**
     * 确认重设密码
     */
    void changePwClick(){
        // The first field's text is treated as the old password, and the second field's text as
        // the new one.
        String oPw = findpw_edit_new_edit.getText().toString();
        String newPw = findpw_edit_again_edit.getText().toString();
        // Accepts 6 to 20 characters inclusive, in the second field only. For example, 5
        // characters gives the format toast and 20 are sent. The first field is neither
        // length-checked nor compared with the second.
        if (newPw.length()<6 || newPw.length()>20) {
            showToast("密码格式不符合规范");
        }else {
            // Both values are hashed with MD5.MD5Encode before the request, so the raw text is
            // never handed to the HTTP layer.
            httpPutChangePw(MD5.MD5Encode(newPw), MD5.MD5Encode(oPw));
        }
    }
    /**
     * 密码修改
     * @param newPw 新密码
     * @param oPw 旧密码
     */
    public void httpPutChangePw(String newPw,String oPw){
        // Hashes are passed in the order new, then old, matching this method's parameters.
        HttpInterImpl.getInstance().putChangePw(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogsTool.e("httpPutRestPw>>>>Failure"+error.getMessage());
                showCenterToast("网络不给力");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogsTool.e("httpPutRestPw>>>>"+responseInfo.result+",="+responseInfo.statusCode);
                jumpAction(responseInfo.statusCode, responseInfo.result);                     
            }
            
        }, newPw, oPw);
    }
    /**
     * 密码重设成功后跳转登录
     * @param code
     * @param result
     */
    private void jumpAction(int code,String result){
        // On 200 this screen finishes, the keyboard is hidden and LoginAct is opened. Otherwise
        // the JSON "code" is mapped by ShowMsgStatus, and a body that is not JSON only prints a
        // stack trace.
        if (code == 200) {
            finish();
            hiddenSoftKeyBoard(findpw_edit_again_edit);
            jump2Act(this, LoginAct.class);
        }else { 
            try {
                JSONObject json = new JSONObject(result);
                int errorCode = json.optInt("code");
                String errorStr = ShowMsgStatus.show(errorCode);
                showCenterToast(errorStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        // Any non-empty first field enables the button; clearing it disables the button again.
        if (s.length() >= 1) {
            findpw_edit_done_btn.setBackgroundResource(R.drawable.selector_logout_btn);
            findpw_edit_done_btn.setClickable(true);
        }else {
            findpw_edit_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
            findpw_edit_done_btn.setClickable(false);
        }
        
    }
}
