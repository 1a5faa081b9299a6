/*
 * Lets the user rename a device. The DeviceNeedInfoBean from the intent supplies the id and
 * channel, and the new name is sent through DeviceLogicService.updateDevice. On HTTP 200 the name
 * goes back to the caller under result code NICK_RESULT and the screen finishes. Any other status
 * shows the message that ShowMsgStatus maps from the response's code field.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Sets the nickname of a device.
 * 
 */
@ContentView(R.layout.act_device_nick)
public class DeviceSetNickAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to setResult as the result code, not as a request code, so the caller sees it as
	 * resultCode together with a "nick" extra.
	 */
	public static final int NICK_RESULT = 101;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_right_btn)
	private Button top_right_btn;
	@ViewInject(R.id.DeviceNick_edit)
	private EditText DeviceNick_edit;
	private DeviceNeedInfoBean mDeviceInfo;
	/**
	 * If the intent carries no DeviceNeedInfoBean, these defaults ("" and 0) are what the update
	 * request sends.
	 */
	private String mId = "";
	private int mChannel = 0;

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
		top_center_tx.setText("\u8bbe\u5907\u6635\u79f0");
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setText("\u4fdd\u5b58");
		// Read as a Serializable extra under DEVICE_NEED_ITEM, the same key DeviceNewAdd4Act uses
		// when opening the player.
		mDeviceInfo = (DeviceNeedInfoBean) getIntent().getSerializableExtra(Constant.DEVICE_NEED_ITEM);
		if (mDeviceInfo != null) {
			mId = mDeviceInfo.getId();
			mChannel = mDeviceInfo.getChannel();
		}
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.top_right_btn:
			nickSureClick();
			break;
		}

	}

	private void nickSureClick() {
		String nick = DeviceNick_edit.getText().toString();
		// TextUtils.isEmpty checks only for null or zero length, so a name made only of spaces
		// passes and is sent.
		if (TextUtils.isEmpty(nick)) {
			showCenterToast("\u8bf7\u8f93\u5165\u6635\u79f0");
			return;
		}
		httpPutDeviceNick(nick, mId, mChannel);
	}

	/**
	 * Sends the new nickname of the device to the server.
	 */
	public void httpPutDeviceNick(String nick, String id, int channel) {
		DeviceLogicService.getInstance().updateDevice(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogsTool.e("httpPutDeviceNick>>>>Failure" + error.getMessage());
				// Shown only when the request itself fails, for example because there is no
				// connection.
				showCenterToast("网络不给力");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("httpPutDeviceNick>>>>" + responseInfo.result);
				if (responseInfo.statusCode == 200) {
					hiddenSoftKeyBoard(DeviceNick_edit);
					showCenterToast("\u4fee\u6539\u6635\u79f0\u6210\u529f");
					Intent data=new Intent();
					// The nickname is read again from the field when the response arrives, so the
					// caller gets whatever the field holds at that moment.
					data.putExtra("nick", DeviceNick_edit.getText().toString());
					setResult(NICK_RESULT, data);
					finish();
				} else {
					try {
						// The body is parsed as JSON, and optInt gives 0 when "code" is missing. A
						// body that is not JSON is caught and only its stack trace is printed,
						// with no toast.
						String msg = ShowMsgStatus.show(new JSONObject(responseInfo.result)
								.optInt("code"));
						DeviceSetNickAct.this.showCenterToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, nick, Constant.DEVICE_OFF, null, null, id, channel);

	}

}
