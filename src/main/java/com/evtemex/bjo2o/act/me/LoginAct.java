/*
 * Login screen: it validates the phone number and password, passes them to
 * UserInfoService.userLogin, and closes when the base class delivers the user-login broadcast
 * registered in onCreate. It also links to FindPwAct for password recovery and to SigupAct. Typing
 * in the password field unlocks the login button.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.common.config.BroadcatStateConfig;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 登录
 * 
 */
@ContentView(R.layout.act_login)
public class LoginAct extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.login_forgetPW_tx)
	private TextView login_forgetPW_tx;// 忘记密码
	@ViewInject(R.id.login_sigup_tx)
	private TextView login_sigup_tx;// 注册
	@ViewInject(R.id.login_login_Btn)
	private Button login_login_Btn;// 确定登录
	@ViewInject(R.id.login_user_edit)
	private EditText login_user_edit;// 用户名
	@ViewInject(R.id.login_pw_edit)
	private EditText login_pw_edit;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks for the login broadcast before super.onCreate runs; onRcUserLogin below is the
		// callback that receives it.
		addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onRcUserLogin() {
		super.onRcUserLogin();
		LogsTool.i("--->UN LoginAct 收到用户登录成功广播！");
		hiddenSoftKeyBoard(login_pw_edit);
		finish();
		
	}

	@Override
	public void setContentView() {
		ViewUtils.inject(this); // 注入view和事件
	}

	@Override
	public void initView() {
		top_center_tx.setText("登录");
		login_login_Btn.setBackgroundResource(R.drawable.shape_logout_gray);
		// Login starts locked until the password field has text.
		login_login_Btn.setClickable(false);
	}

	@Override
	public void setListener() {
		login_sigup_tx.setOnClickListener(this);
		login_forgetPW_tx.setOnClickListener(this);
		top_back_imgBtn.setOnClickListener(this);
		login_login_Btn.setOnClickListener(this);
		login_pw_edit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_Btn:
			loginBtnClick();
			break;
		case R.id.login_forgetPW_tx:
			hiddenSoftKeyBoard(v);
			jump2Act(this, FindPwAct.class);
			break;
		case R.id.login_sigup_tx:
			hiddenSoftKeyBoard(v);
			jump2Act(this, SigupAct.class);
			break;
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;

		}

	}

	/**
	 * Uses the same number checks as FindPwAct.verifyBtnClick, in the order empty, 11 characters,
	 * isMobileNO, then requires a non-empty password. The password is sent as typed, with no
	 * length rule here. This method handles no reply; success shows up only through onRcUserLogin.
	 */
	private void loginBtnClick() {
		String phoneNum = login_user_edit.getText().toString();
		String pw = login_pw_edit.getText().toString();

		if (TextUtils.isEmpty(phoneNum)) {
			showCenterToast("请输入电话号码");
		} else if (phoneNum.length() != 11) {
			showCenterToast("电话号码位数不正确");
		} else if (!Utils.isMobileNO(phoneNum)) {
			showCenterToast("电话号码不正确");
		} else if (TextUtils.isEmpty(pw)) {
			showCenterToast("请输入密码");
		} else {
			// 登录 接口
			UserInfoService.getInstance().userLogin(phoneNum, pw);

		}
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
		// Only the password field is watched; the username field is checked when login is tapped.
		if (s.length() >= 1) {

			login_login_Btn.setBackgroundResource(R.drawable.selector_logout_btn);
			login_login_Btn.setClickable(true);

		} else {

			login_login_Btn.setBackgroundResource(R.drawable.shape_logout_gray);
			login_login_Btn.setClickable(false);
		}

	}

}
