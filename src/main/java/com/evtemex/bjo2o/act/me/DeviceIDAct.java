/*
 * Form for adding a device by its device number, with an optional nickname, username and password.
 * The done button starts gray and unclickable, and only the password field's watcher enables it
 * once that field has text. addDeviceClick requires a non-empty device number and then calls
 * DeviceLogicService.addDevice. On a success reply the activity sets DEVICE_ID_RESULT_CODE and
 * finishes, returning to DeviceAct, which reloads its list in onResume.
 */
package com.evtemex.bjo2o.act.me;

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
import com.evtemex.bjo2o.bean.DeviceAddSuccessBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设备号
 */
@ContentView(R.layout.act_device_id)
public class DeviceIDAct extends BaseActivity implements View.OnClickListener, TextWatcher {
	
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.deviceID_done_btn)
	private Button deviceID_done_btn;
	@ViewInject(R.id.deviceID_id_edit)
	private EditText deviceID_id_edit;
	@ViewInject(R.id.deviceID_name_edit)
	private EditText deviceID_name_edit;
	@ViewInject(R.id.deviceID_nick_edit)
	private EditText deviceID_nick_edit;
	@ViewInject(R.id.deviceID_pw_edit)
	private EditText deviceID_pw_edit;
	/**
	 * Result code returned to DeviceAct, which started this screen with request code 100.
	 */
	public static final int DEVICE_ID_RESULT_CODE = 101;
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("设备号");
		
		// Disabled look and state at start; afterTextChanged restores the same pair whenever the
		// password field becomes empty.
		deviceID_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
		deviceID_done_btn.setClickable(false);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		deviceID_done_btn.setOnClickListener(this);
		// Only the password field is watched, so filling in just the device number leaves the done
		// button disabled.
		deviceID_pw_edit.addTextChangedListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:// 返回
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.deviceID_done_btn:// 完成
			addDeviceClick();
			break;
		default:
			break;
		}
	}

	/**
	 * All four fields are read, but only the device number is checked before sending.
	 */
	private void addDeviceClick() {
		String udid = deviceID_id_edit.getText().toString();
		String nickName = deviceID_nick_edit.getText().toString();
		String username = deviceID_name_edit.getText().toString();
		String password = deviceID_pw_edit.getText().toString();
		// An empty device number shows a toast, and no request is sent.
		if (TextUtils.isEmpty(udid)) {
			showCenterToast("设备号不能为空");
		} else{
			// A new device is always sent with Constant.DEVICE_OFF as its enable flag.
			httpAddDevice(udid, nickName, Constant.DEVICE_OFF, username, password);
		}
	}
	
	/**
	 * sn carries the device number and name carries the nickname; they are forwarded to addDevice
	 * along with a fixed "test" argument.
	 */
	private void httpAddDevice(String sn, String name, final int enable, String username, String password) {
		RequestCallBack<String> resultbackRC = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String errorMessage) {
				// A failure is only logged, so the user stays on the form with no message.
				LogsTool.e("httpAddDevice>>>>" + error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogsTool.e("httpAddDevice>>>>" + result.result + ",code="
						+ result.statusCode);
				DeviceAddSuccessBean bean = HttpLogicService.getInstance().parseJson(result.result, DeviceAddSuccessBean.class);
				
				// The keyboard is hidden before finish so that it does not stay open over
				// DeviceAct.
				hiddenSoftKeyBoard(deviceID_pw_edit);
				
				// Set on any reply that reaches onSuccess; the status code and the parsed bean are
				// not checked first.
				setResult(DEVICE_ID_RESULT_CODE);
				finish();
			}

		};
		DeviceLogicService.getInstance().addDevice(resultbackRC, sn, "test",
				name, enable, username, password);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any length of 1 or more enables the button; clearing the password back to 0 turns it
		// gray and unclickable again.
		if (s.length() >= 1) {
			deviceID_done_btn.setBackgroundResource(R.drawable.selector_logout_btn);
			deviceID_done_btn.setClickable(true);
		}else{
			deviceID_done_btn.setBackgroundResource(R.drawable.shape_logout_gray);
			deviceID_done_btn.setClickable(false);
		}
	}
}
