/*
 * First screen of device adding, offering two paths. The top button opens DeviceNewAdd2Act, and
 * the bottom button opens DeviceNewAdd4Act in manual-entry mode by tagging the intent with
 * JUMP_FROM "DeviceNewAddAct". The back button hides the keyboard and finishes.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.common.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Device adding: choose how to add a device.
 */
@ContentView(R.layout.act_device_addnew)
public class DeviceNewAddAct extends BaseActivity implements View.OnClickListener {

	public static final int DEVICE_ID_RESULT_CODE = 101;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.deviceNew_top_btn)
	private Button deviceNew_top_btn;
	@ViewInject(R.id.deviceNew_bottom_btn)
	private Button deviceNew_bottom_btn;

	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("\u65b0\u589e\u8bbe\u5907");

	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		deviceNew_top_btn.setOnClickListener(this);
		deviceNew_bottom_btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deviceNew_top_btn:
			jump2Act(getContext(), DeviceNewAdd2Act.class);
			break;
		case R.id.deviceNew_bottom_btn:
			Intent data = new Intent();
			// DeviceNewAdd4Act compares this exact string. With it, no device search starts and
			// the UID is entered by hand or scanned.
			data.putExtra(Constant.JUMP_FROM, "DeviceNewAddAct");
			jump2Act(DeviceNewAdd4Act.class, data);
			break;
		case R.id.top_back_imgBtn:
			// The keyboard is hidden before finish() so it does not stay open over the previous
			// screen.
			hiddenSoftKeyBoard(v);
			finish();
			break;
		}

	}

}
