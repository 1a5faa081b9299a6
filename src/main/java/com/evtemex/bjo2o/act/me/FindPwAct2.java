/*
 * Second step of password recovery: the user types a new password twice, the screen checks it
 * locally, then sends the reset request. The mobile number and verified code come from the Intent
 * extras that FindPwAct.jumpAction sets, so this screen depends on being started from there. Both
 * password entries are hashed with MD5.MD5Encode before sending. A 200 reply closes the screen and
 * opens LoginAct with the number.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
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
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 重设密码
 *
 */
@ContentView(R.layout.act_findpw_change)
public class FindPwAct2 extends BaseActivity implements View.OnClickListener , TextWatcher {
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.findpw_change_done_btn)
	private Button findpw_change_done_btn;//重设按钮
	@ViewInject(R.id.findpw_change_new_edit)
	private EditText findpw_change_new_edit;//新密码
	@ViewInject(R.id.findpw_change_again_edit)
	private EditText findpw_change_again_edit;//再次输入密码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this); // 注入view和事件
	}

	@Override
	public void initView() {
		top_center_tx.setText("重设密码");
		findpw_change_done_btn.setText("提交");
		findpw_change_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
		// Submit starts locked; afterTextChanged unlocks it once the new-password field has text.
		findpw_change_done_btn.setClickable(false);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		findpw_change_done_btn.setOnClickListener(this);
		findpw_change_new_edit.addTextChangedListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpw_change_done_btn:
			changePwClick();
			break;
		
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		}
	}
	
	/**
	 * 重设密码
	 */
	void changePwClick()
	{
		String newPw=findpw_change_new_edit.getText().toString();
		String confirmPw=findpw_change_again_edit.getText().toString();
		// Mismatch is checked before length, so two different entries show the mismatch message
		// whatever their length. Length must be 6 to 32 characters inclusive: 5 fails and 6
		// passes.
		if (!newPw.equals(confirmPw)) {
			showToast("两次密码不一致");
		}else if(newPw.length()<6||newPw.length()>32){
			showToast("密码格式不符合规范");
		}else {
			//重设密码 
			Intent intent=getIntent();
			// getStringExtra returns null when the extra is absent, and that null is passed on to
			// the request unchanged.
			String phoneNum=intent.getStringExtra(Constant.MOBILE);
			String checkCode=intent.getStringExtra(Constant.CHECK_CODE);
			LogsTool.e("changePwClick>>>"+phoneNum);
			// confirmPw equals newPw at this point, so both arguments carry the same hash.
			httpPutRestPw(phoneNum, MD5.MD5Encode(newPw), MD5.MD5Encode(confirmPw), checkCode);
		}
	}
	
	/**
	 * 修改密码
	 * @param phoneNum
	 * @param password
	 * @param confirm_pw
	 * @param captcha
	 */
	public void httpPutRestPw(final String phoneNum,String password,
			String confirm_pw, String captcha){
		// The status code alone decides the outcome: a failed request shows a network toast, and
		// any status other than 200 only logs, leaving the user on this screen.
		HttpInterImpl.getInstance().putRestPw(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				LogsTool.e("httpPutRestPw>>>>Failure" + exception.getMessage());
				showToast("网络不给力");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("httpPutRestPw>>>>" + responseInfo.result+",="+responseInfo.statusCode);
				//200:校验成功 
				jumpAction(responseInfo.statusCode, phoneNum);
			}
		}, phoneNum, password,confirm_pw,captcha);
	}
	
	/**
	 * finish runs before LoginAct opens, so pressing back on the login screen skips this one; the
	 * number goes along under Constant.MOBILE.
	 */
	private void jumpAction(int code,String mobile) {
		if(code==200)
		{
			finish();
			hiddenSoftKeyBoard(findpw_change_again_edit);
			Intent copyIntentDatas=new Intent();
			copyIntentDatas.putExtra(Constant.MOBILE, mobile);
			jump2Act(LoginAct.class, copyIntentDatas);
		}
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the new-password field is watched, so submit can unlock while the confirm field is
		// still empty; changePwClick then reports a mismatch.
		if(s.length()>=1){//可以下一步
			findpw_change_done_btn.setBackgroundResource(R.drawable.selector_logout_btn);
			findpw_change_done_btn.setClickable(true);
		}else{
			findpw_change_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
			findpw_change_done_btn.setClickable(false);
		}
	}
}
