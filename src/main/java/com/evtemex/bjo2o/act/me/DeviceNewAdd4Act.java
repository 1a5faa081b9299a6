/*
 * Collects a device UID, password and name, registers the device with the server, then opens the
 * player for it. When JUMP_FROM is "DeijsmWsdOpv4Mfc", initView passes the Wi-Fi SSID and password
 * to the WiFiLogicService singleton and shows a waiting dialog that cannot be cancelled, and
 * setListener registers this activity as that service's search listener. The search callbacks call
 * Camera.uninit and post to mHandler, which dismisses the dialog and then either fills the UID
 * field or offers a retry dialog. The UID can also come from the barcode scanner through
 * onActivityResult. mfrom is set in initView and read in setListener, so initView must run first.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evtemex.bjo2o.act.player.MPlayerAct;
import com.evtemex.bjo2o.bean.DeviceAddSuccessBean;
import com.evtemex.bjo2o.bean.DeviceConfBean;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.logicservice.wifi.WiFiLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.view.CryTipsDialog;
import com.evtemex.bjo2o.view.MyDialog;
import com.evtemex.zf.jzxing.CaptureAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tutk.IOTC.Camera;

/**
 * Device adding: searches for the device or takes a manually entered UID.
 */
@ContentView(R.layout.act_device_addnew4)
public class DeviceNewAdd4Act extends BaseActivity implements View.OnClickListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener, WiFiLogicService.Wifi2SearchDeviceListener {
	/**
	 * Wi-Fi credentials taken from the launching intent. The retry button in
	 * createNoSearchUIDDialog reuses them to reconnect and search again.
	 */
	private String mWifi_sid;
	private String mWifi_pw;
	/**
	 * The current waiting dialog. Each new search replaces it, and mHandler dismisses it on either
	 * search outcome.
	 */
	private CryTipsDialog mDialog;
	/**
	 * Text view inside the most recently built waiting dialog. createDeviceSetTipsDialog assigns
	 * it, so it stays null until that dialog exists.
	 */
	private TextView mTipsTx;
	/**
	 * Request code for the barcode scanner. onActivityResult acts only on this request with result
	 * code CaptureAct.RESULT_BARCODE.
	 */
	public final int BARCODE_REQUEST = 200;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.deviceNew4_name_edit)
	private EditText deviceNew4_name_edit;
	@ViewInject(R.id.deviceNew4_pw_edit)
	private EditText deviceNew4_pw_edit;
	@ViewInject(R.id.deviceNew4_uid_edit)
	private EditText deviceNew4_uid_edit;
	@ViewInject(R.id.deviceNew4_next_btn)
	private Button deviceNew4_next_btn;
	@ViewInject(R.id.deviceNew4_pw_showBoxCbox)
	private CheckBox deviceNew4_pw_showBoxCbox;
	/**
	 * JUMP_FROM extra of the launching intent. It decides whether a device search is started and
	 * whether this activity listens for its results.
	 */
	private String mfrom;
	/**
	 * Search callbacks post here instead of touching views, so the dialogs and fields are updated
	 * on the thread that created this Handler. NOT_SEARCHUID means no device was found; SEARCHUIDOK
	 * means a UID was found and carries it in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WiFiLogicService.NOT_SEARCHUID:
				// No device found: ask whether to search again
				mDialog.dismiss();
				createNoSearchUIDDialog(getContext());

				break;
			case WiFiLogicService.SEARCHUIDOK:
				mDialog.dismiss();
				// obj is always a non-empty String, because SerachUID_OK posts this only for a
				// non-empty UID. Focus moves on to the password because the UID is now filled.
				deviceNew4_uid_edit.setText((CharSequence) msg.obj);
				deviceNew4_pw_edit.requestFocus();
				break;
			}
		}
	};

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
		top_center_tx.setText("\u65b0\u589e\u8bbe\u5907");
		top_right_imgBtn.setVisibility(View.VISIBLE);
		top_right_imgBtn.setImageResource(R.drawable.device_scan);
		// The add button starts out disabled
		deviceNew4_next_btn.setText("\u65b0\u589e");
		deviceNew4_next_btn.setBackgroundResource(R.drawable.shape_logout_gray);
		// The button is only made non-clickable here. afterTextChanged makes it clickable once the
		// password field has text.
		deviceNew4_next_btn.setClickable(false);
		Intent intent = getIntent();
		if (intent != null) {
			mfrom = intent.getStringExtra(Constant.JUMP_FROM);
			// Only "DeijsmWsdOpv4Mfc" starts a search. "DeviceNewAddAct", sent by
			// DeviceNewAddAct's bottom button, means manual entry, so no dialog is shown and no
			// listener is registered.
			if (mfrom.equals("DeijsmWsdOpv4Mfc")) {
				mWifi_sid = intent.getStringExtra(Constant.WIFI_SSID);
				mWifi_pw = intent.getStringExtra(Constant.WIFI_PW);
				WiFiLogicService.getInstance().setWiFiInfo(getContext(), mWifi_sid, mWifi_pw);
				mDialog = createDeviceSetTipsDialog(getContext());
				// mTipsTx already points into the dialog just returned, because
				// createDeviceSetTipsDialog assigns it before showing the dialog.
				mTipsTx.setText("\u6b63\u5728\u641c\u7d22\u8bbe\u5907");
			} else if (mfrom.equals("DeviceNewAddAct")) {
				// Manual entry: nothing to prepare
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes null to drop the listener registration made in setListener.
		WiFiLogicService.getInstance().setWifi2SearchDeviceListener(null);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		deviceNew4_next_btn.setOnClickListener(this);
		top_right_imgBtn.setOnClickListener(this);
		deviceNew4_pw_edit.addTextChangedListener(this);
		deviceNew4_pw_showBoxCbox.setOnCheckedChangeListener(this);
		if (mfrom.equals("DeijsmWsdOpv4Mfc")) {
			// The listener is registered only in search mode, matching the dialog shown in
			// initView.
			WiFiLogicService.getInstance().setWifi2SearchDeviceListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.deviceNew4_next_btn:
			nextBtnClick();
			break;
		case R.id.top_right_imgBtn:
			// The scanned code comes back in onActivityResult under BARCODE_REQUEST.
			jump2Act4Result(getContext(), CaptureAct.class, BARCODE_REQUEST);
			break;
		}
	}

	/**
	 * Sends the entered device to the server.
	 */
	private void nextBtnClick() {
		// The fields are checked in the order UID, password, name, and the first empty one shows
		// its toast and stops. For example, a filled UID with an empty password produces only the
		// password toast.
		String uid = deviceNew4_uid_edit.getText().toString();
		String pw = deviceNew4_pw_edit.getText().toString();
		String name = deviceNew4_name_edit.getText().toString();
		if (TextUtils.isEmpty(uid)) {
			showCenterToast("\u8bf7\u8f93\u5165UID\u540d\u79f0");
			return;
		}
		if (TextUtils.isEmpty(pw)) {
			showCenterToast("\u8bf7\u8f93\u5165UID\u5bc6\u7801");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			showCenterToast("\u8bf7\u547d\u540d\u8bbe\u5907");
			return;
		}
		// The enable flag is always DEVICE_OFF and the username is the fixed DEVICE_USERNAME; only
		// the password comes from user input.
		httpAddDevice(uid, name, Constant.DEVICE_OFF, Constant.DEVICE_USERNAME, pw);
	}

	private void httpAddDevice(String udid, String nickName, int enable, String username,
			String password) {
		DeviceLogicService.getInstance().addDevice(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged: no toast is shown and the form stays open for another
				// try.
				LogsTool.e("DeviceNewAdd4Act  httpAddDevice>>>>" + error.getMessage());

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("DeviceNewAdd4Act  httpAddDevice>>>>code=" + responseInfo.statusCode);
				// Only status 200 counts as added. Any other status shows a toast and keeps the
				// form.
				if (responseInfo.statusCode == 200) {
					DeviceAddSuccessBean dasBean = HttpLogicService.getInstance().parseJson(
							responseInfo.result, DeviceAddSuccessBean.class);
					// The player is started before finish(), so this screen leaves the stack once
					// the player opens.
					jump2VideoPlayer(dasBean);
					hiddenSoftKeyBoard(deviceNew4_pw_edit);
					finish();
				} else {
					showCenterToast("\u6dfb\u52a0\u8bbe\u5907\u51fa\u9519,\u8bf7\u91cd\u8bd5");
				}

			}
		}, udid, "test", nickName, enable, username, password);

	}

	private void jump2VideoPlayer(DeviceAddSuccessBean dasBean) {
		// configInfo is itself a JSON string, parsed a second time into DeviceConfBean. Username,
		// password and channel come from it, while UID, id and nickname come from the outer
		// response.
		String congfigInfo = dasBean.getConfigInfo();
		DeviceConfBean dcBean = HttpLogicService.getInstance().parseJson(congfigInfo,
				DeviceConfBean.class);
		DeviceNeedInfoBean dniBean = new DeviceNeedInfoBean(dasBean.getUdid(),
				dcBean.getUsername(), dcBean.getPassword(), dcBean.getChannel(), dasBean.getId(),
				dasBean.getNickName());
		Intent data = new Intent();
		data.putExtra(Constant.DEVICE_NEED_ITEM, dniBean);
		jump2Act(MPlayerAct.class, data);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enables the add button once a password has been entered
		if (s.length() >= 1) {
			deviceNew4_next_btn.setBackgroundResource(R.drawable.selector_device2_nextbtn);
			deviceNew4_next_btn.setClickable(true);
		} else {
			deviceNew4_next_btn.setBackgroundResource(R.drawable.shape_logout_gray);
			deviceNew4_next_btn.setClickable(false);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.deviceNew4_pw_showBoxCbox:
			judgeOnOrOffpwShow(isChecked);
			break;
		default:
			break;
		}

	}

	/**
	 * Toggles between showing and hiding the password.
	 * 
	 * @param isChecked
	 */
	private void judgeOnOrOffpwShow(boolean isChecked) {
		// HideReturnsTransformationMethod shows the password as plain text, and
		// PasswordTransformationMethod masks it again.
		if (isChecked) {
			deviceNew4_pw_showBoxCbox.setButtonDrawable(R.drawable.device_pw_on);
			deviceNew4_pw_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			deviceNew4_pw_showBoxCbox.setButtonDrawable(R.drawable.device_pw_off);
			deviceNew4_pw_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BARCODE_REQUEST:
			switch (resultCode) {
			// Only RESULT_BARCODE carries a barcode; any other result, such as a cancel, leaves the
			// fields unchanged.
			case CaptureAct.RESULT_BARCODE:
				setBarcode2Uid(data, deviceNew4_uid_edit, deviceNew4_pw_edit);
				break;
			}
			break;
		}
	}

	/**
	 * Puts the scanned barcode into the UID field.
	 * 
	 * @param data
	 * @param uidEdit
	 */
	void setBarcode2Uid(Intent data, EditText uidEdit, EditText pwEdit) {
		// When the result carries no extras, both fields stay unchanged.
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			uidEdit.setText(bundle.getString(CaptureAct.BARCODE_MSG));
			pwEdit.requestFocus();
		}

	}

	@Override
	public void wifiNotConnect() {

	}

	@Override
	public void notSerachUID() {
		// Camera.uninit runs before the outcome is posted, in this callback and in SerachUID_OK
		// alike.
		Camera.uninit();
		// The outcome goes through mHandler rather than showing the dialog directly from the
		// callback.
		Message msg = mHandler.obtainMessage();
		msg.what = WiFiLogicService.NOT_SEARCHUID;
		mHandler.sendMessage(msg);

	}

	@Override
	public void SerachUID_OK(String SecarchUID) {
		LogsTool.w("SerachUID_OK>>>>SecarchUID");
		Camera.uninit();
		// An empty UID counts as no device found.
		if (!TextUtils.isEmpty(SecarchUID)) {
			Message msg = mHandler.obtainMessage();
			msg.what = WiFiLogicService.SEARCHUIDOK;
			msg.obj = SecarchUID;
			mHandler.sendMessage(msg);
		} else {
			// An empty UID takes the same NOT_SEARCHUID path as notSerachUID, so the retry dialog
			// is shown.
			mHandler.sendEmptyMessage(WiFiLogicService.NOT_SEARCHUID);
		}

	}

	@Override
	public void wifiInfoSuccess(int wifi_enc, String wifi_ssid, String wifi_password,
			String select_device_ssid, String select_device_password) {

	}

	/**
	 * Shows the waiting dialog while searching.
	 * 
	 * @param context
	 * @return
	 */
	public CryTipsDialog createDeviceSetTipsDialog(Context context) {
		View view = getLayoutInflater().inflate(R.layout.dialog_view_wifiwait, null);
		final CryTipsDialog builder = new CryTipsDialog(context, 10, 0, view, R.style.dialog);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.device_wifiWait_pBar);
		mTipsTx = (TextView) view.findViewById(R.id.device_wifiWait_tx);
		mTipsTx.setText("\u8bf7\u7a0d\u5019");
		// Because the dialog is not cancelable, back cannot close it; only mHandler dismisses it
		// when a search outcome arrives.
		builder.setCancelable(false);
		builder.show();
		return builder;
	}

	/**
	 * No device was found: offers to search again or to leave.
	 * 
	 * @param context
	 */
	public void createNoSearchUIDDialog(Context context) {
		View view = getLayoutInflater().inflate(R.layout.dialog_view_cancel, null);
		final Button submit = (Button) view.findViewById(R.id.dialog_sumit_btn);
		final Button cancel = (Button) view.findViewById(R.id.dialog_cancel_btn);
		TextView title = (TextView) view.findViewById(R.id.dialog_title_tx);
		TextView infoTx = (TextView) view.findViewById(R.id.dialog_info_tx);
		title.setText("\u672a\u641c\u7d22\u5230\u6444\u50cf\u673a");
		infoTx.setText("\u662f\u5426\u4ece\u65b0\u641c\u7d22");
		submit.setText("\u9a6c\u4e0a\u5c31\u53bb");
		cancel.setText("\u7a0d\u540e\u518d\u8bf4");
		final MyDialog builder = new MyDialog(context, 10, 0, view, R.style.dialog);
		builder.setCancelable(false);
		builder.show();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
				LogsTool.Toast("GO", DeviceNewAdd4Act.this);
				// Retry reconnects with the stored Wi-Fi password and only logs the returned code.
				// It then sends the credentials again and shows a new waiting dialog that replaces
				// mDialog. The search listener stays registered, so results again reach mHandler.
				int code = WiFiLogicService.getInstance().wifiConnect(mWifi_pw);
				LogsTool.i("DeviceNewAdd4Act", "returnCode=" + code);
				WiFiLogicService.getInstance().setWiFiInfo(getContext(), mWifi_sid, mWifi_pw);
				mDialog = createDeviceSetTipsDialog(getContext());
				builder.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
				LogsTool.Toast("\u5ffd\u7565", DeviceNewAdd4Act.this);
				// Declining leaves the add flow by finishing this activity.
				finish();
			}
		});
	}

}
