/*
 * Second step of the add-device flow, showing only a title, a back button and a next button. Back
 * hides the keyboard and finishes this screen. Next opens DeviceNewAdd3Act without waiting for a
 * result.
 */
package com.evtemex.bjo2o.act.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新增设备2
 */
@ContentView(R.layout.act_device_addnew2)
public class DeviceNewAdd2Act extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.deviceNew2_next_btn)
	private Button deviceNew2_next_btn;
	
	/**
	 * Holds 101, the same value as DeviceIDAct.DEVICE_ID_RESULT_CODE.
	 */
	public static final int DEVICE_ID_RESULT_CODE = 101;
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// The title is set in code, so the layout's own title text is replaced.
		top_center_tx.setText("新增设备");
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		deviceNew2_next_btn.setOnClickListener(this);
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
		case R.id.deviceNew2_next_btn:
			// Started with a plain jump, with no request code, so no reply returns to this screen.
			jump2Act(getContext(), DeviceNewAdd3Act.class);
			break;
		default:
			break;
		}
	}

}
