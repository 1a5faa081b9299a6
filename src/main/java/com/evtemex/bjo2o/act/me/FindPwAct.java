/*
 * Runs the first step of password recovery: the user enters a mobile number, asks for an SMS code,
 * then sends the number and code to the server to be checked. verifyBtnClick validates the number,
 * starts the 60-second resend countdown and asks VerifyCodeService to send the code. The service
 * reports back through eventHandler, which passes the result to mHandler to show a toast.
 * nextStepBtnClick sends the number and code for checking, and a 200 reply makes jumpAction open
 * FindPwAct2 with both values as extras. setListener makes this activity the service's listener,
 * and onDestroy clears that listener and cancels the countdown.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.message.VerifyCodeService;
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
 * 找回密码
 *
 */
@ContentView(R.layout.act_findpw)
public class FindPwAct extends BaseActivity implements View.OnClickListener , TextWatcher , VerifyCodeService.OnSmsEventListener {
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.findPw_sure_btn)
	private Button findPw_sure_btn;//下一步
	@ViewInject(R.id.findPw_verify_btn)
	private Button findPw_verify_btn;//验证码
	@ViewInject(R.id.findPw_verify_edit)
	private EditText findPw_verify_edit;//验证码
	@ViewInject(R.id.findPw_phones_edit)
	private EditText findPw_phones_edit;//电话
	
	/**
	 * Resend countdown, started by verifyBtnClick and cancelled by onDestroy; its callbacks change
	 * the state of findPw_verify_btn.
	 */
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 60000 ms in total with 1000 ms ticks gives a 60-second lockout whose label updates once
		// per second.
		time = new TimeCount(60000, 1000);
		
	}
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this); // 注入view和事件
	}

	@Override
	public void initView() {
		top_center_tx.setText("找回密码");
		findPw_sure_btn.setText("下一步");
		findPw_sure_btn.setBackgroundResource(R.drawable.shape_logout_gray);
		// The next button starts locked; afterTextChanged unlocks it once the phone field has
		// text.
		findPw_sure_btn.setClickable(false);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		findPw_verify_btn.setOnClickListener(this);
		findPw_sure_btn.setOnClickListener(this);
		findPw_phones_edit.addTextChangedListener(this);
		// VerifyCodeService is reached through getInstance, so this activity becomes the listener
		// on a shared object; onDestroy sets it back to null so callbacks stop reaching this
		// screen once it is destroyed.
		VerifyCodeService.getInstance().setOnSmsEventListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button of a destroyed activity.
		time.cancel();
		VerifyCodeService.getInstance().setOnSmsEventListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findPw_verify_btn:
			verifyBtnClick();
			break;
		case R.id.findPw_sure_btn:
			nextStepBtnClick();
			break;
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		}
	}

	/**
	 * Checks only that both fields are non-empty, phone first; the number's format is checked only
	 * in verifyBtnClick, so the server decides whether the code matches.
	 */
	public void nextStepBtnClick() {
		String mobile=findPw_phones_edit.getText().toString();
		String code=findPw_verify_edit.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			showToast("请输入电话号码！");
		}else if(TextUtils.isEmpty(code)){
			showToast("请输入验证码！");
		}else{
			//校验验证码
			httpGetCodeCheck(mobile, code);
		}
		
	}

	/**
	 * Checks run in order: empty, then exactly 11 characters, then Utils.isMobileNO. A 10-digit
	 * entry gets the length message and never reaches the pattern check.
	 */
	public void verifyBtnClick() {
		//验证手机号码，发送验证码
		String phoneNum=findPw_phones_edit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			showCenterToast("请输入电话号码");
		}else if(phoneNum.length()!=11){
			showCenterToast("电话号码位数不正确");
		}else if (!Utils.isMobileNO(phoneNum)) {
			showCenterToast("电话号码不正确");
		}else
		{
			if(findPw_verify_btn.isEnabled()){
				// The timer starts before the send request, so the button locks at once; onTick
				// then keeps it unclickable, which blocks a second send for 60 seconds.
				time.start();
				if(!TextUtils.isEmpty(phoneNum)){
					//发送短信验证码
					VerifyCodeService.getInstance().sendCode(phoneNum,Constant.CODE_TYPE_FIND_PW ,FindPwAct.this);
				}else{
					showCenterToast("请输入电话号码");
				}	
			}
			
		}
	}
	
	/**
	 * 发送验证码
	 */
	public void httpPostCode(String phoneNum,int type){
		// HttpLogicService builds the request body from the number and type; both callbacks only
		// log, so the user sees no result from this request.
		String json=HttpLogicService.getInstance().createCheckCodeJson(phoneNum, type);
		HttpInterImpl.getInstance().postCode(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				LogsTool.e("httpPostCode>>>>Failure" + exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("httpPostCode>>>>" + responseInfo.result);
			}
		}, json);
	}
	
	/**
	 * 校验验证码
	 */
	public void httpGetCodeCheck(final String mobile,final String code){
		// mobile and code are final so the anonymous callback can pass them on to jumpAction once
		// the reply arrives.
		HttpInterImpl.getInstance().getCodeCheck(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				LogsTool.e("httpGetCodeCheck>>>>Failure" + exception.getMessage());
				showCenterToast("网络不给力");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("httpGetCodeCheck>>>>" + responseInfo.result+",="+responseInfo.statusCode);
				//200:校验成功 
				jumpAction(responseInfo.statusCode, mobile,code);
				// jumpAction acts only on 200. For any other status the body is parsed as JSON and
				// ShowMsgStatus turns its integer code field into the toast text; if the body is
				// not JSON, the exception is printed and no toast appears.
				if (responseInfo.statusCode != 200) {
					try {
						showCenterToast(ShowMsgStatus.show(new JSONObject(responseInfo.result).optInt("code")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, mobile,code,Constant.PHONE_ZONE,Constant.REGIST_TYPE_ANDROID+"");
	}

	/**
	 * On 200 this closes the screen and opens FindPwAct2 with the number and checked code under
	 * Constant.MOBILE and Constant.CHECK_CODE, which FindPwAct2 reads when it resets the password.
	 * Because finish comes first, pressing back on the next screen does not return here.
	 */
	void jumpAction(int code,String mobile,String checkCode) {
		if(code==200)
		{
			finish();
			hiddenSoftKeyBoard(findPw_verify_edit);
			Intent copyIntentDatas=new Intent();
			copyIntentDatas.putExtra(Constant.MOBILE, mobile);
			copyIntentDatas.putExtra(Constant.CHECK_CODE, checkCode);
			jump2Act(FindPwAct2.class, copyIntentDatas);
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
		// Only the phone field is watched, so the next button unlocks after one character there
		// even if the code field is empty; clearing the phone field locks it again.
		if(s.length()>=1){//可以下一步
			findPw_sure_btn.setBackgroundResource(R.drawable.selector_logout_btn);
			findPw_sure_btn.setClickable(true);
		}else{
			findPw_sure_btn.setBackgroundResource(R.drawable.shape_logout_gray);
			findPw_sure_btn.setClickable(false);
		}
	}
	
	/* 验证码重发倒计时 */    
	  class TimeCount extends CountDownTimer {      
	    public TimeCount(long millisInFuture, long countDownInterval) {      
	        super(millisInFuture, countDownInterval);      
	    }      
	    @Override    
	    public void onTick(long millisUntilFinished) {
	    	// Each tick keeps the button unclickable and shows whole seconds left by integer
	    	// division: 59980 ms remaining shows 59.
	    	findPw_verify_btn.setBackgroundResource(R.drawable.shape_check_code);
	    	findPw_verify_btn.setClickable(false);
	    	findPw_verify_btn.setText("   "+millisUntilFinished/1000+"秒后可重新发送   ");
	    }   
	    @Override    
	    public void onFinish() {
	    	// When the 60 seconds end, the button becomes clickable again with the red background,
	    	// so the user can resend.
	    	findPw_verify_btn.setText("重新获取验证码");
	    	findPw_verify_btn.setClickable(true);
	    	findPw_verify_btn.setBackgroundResource(R.drawable.shape_check_code_red);
	    }   
	}

	@Override
	public void eventHandler(int event, int result, Object data) {
		// The service may call this from any thread. Packing event, result and data into a Message
		// and sending it to mHandler moves the toasts onto the main thread.
		Message msg = new Message();
		msg.arg1 = event;
		msg.arg2 = result;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Built as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage can touch the UI.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == -1) {// -1: 操作成功
				if (event == 3) {// 提交验证码成功
					showCenterToast("提交验证码成功");
				} else if (event == 2) {// 验证码已发送
					showCenterToast("验证码已经发送");
				} else if (event == 1) {// 返回支持发送验证码的国家列表
					showCenterToast("获取国家列表成功");
				}
			} else {
				((Throwable) data).printStackTrace();
				// For any result other than -1, data is cast to Throwable and printed, so the
				// service must pass a Throwable there; every failure shows the same code-error
				// toast.
				showCenterToast("验证码错误");
			}
		}
	};
	
}
