/*
 * Shows one device passed in from the list and, when the done button is pressed, opens the video
 * player with that device's connection data. initView reads the DeviceListBean extra, shows its
 * nickname or id, parses its config JSON and builds mDniBean once. onClick then passes that bean
 * on to MPlayerAct. Without the extra, mDniBean stays null.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.player.MPlayerAct;
import com.evtemex.bjo2o.bean.DeviceConfBean;
import com.evtemex.bjo2o.bean.DeviceListBean;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设备连接
 */
@ContentView(R.layout.act_device_connect)
public class DeviceConnectAct extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.deviceConnect_tx)
	private TextView deviceConnect_tx;
	@ViewInject(R.id.deviceConnect_done_btn)
	private Button deviceConnect_done_btn;
	private DeviceListBean mDlBean;
	private DeviceNeedInfoBean mDniBean;
	/**
	 * Intent key shared with DeviceAct.jump2DeviceConnect, which writes the row under it.
	 */
	public static final String EXT_DEVICE_ITEM = "Ditem";
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("连接设备");
		mDlBean = (DeviceListBean) getIntent().getSerializableExtra(EXT_DEVICE_ITEM);
		if (null != mDlBean) {
			// TextUtils.isEmpty covers both null and "", so either case falls back to the device
			// id.
			deviceConnect_tx.setText(TextUtils.isEmpty(mDlBean.getNickName()) ? mDlBean.getId() : mDlBean.getNickName());
			String congfigInfo = mDlBean.getConfigInfo();
			DeviceConfBean dcBean = HttpLogicService.getInstance().parseJson(congfigInfo, DeviceConfBean.class);
			// Built once here, so later changes to the list entry are not reflected when the done
			// button is pressed.
			mDniBean = new DeviceNeedInfoBean(mDlBean.getUdid(), dcBean.getUsername(), dcBean.getPassword(), dcBean.getChannel(), mDlBean.getId(), mDlBean.getNickName());
		}
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		deviceConnect_done_btn.setOnClickListener(this);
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
		case R.id.deviceConnect_done_btn:// 完成
			Intent data = new Intent();
			// Passes whatever initView built, which is null when no device extra arrived.
			data.putExtra(Constant.DEVICE_NEED_ITEM, mDniBean);
			jump2Act(MPlayerAct.class, data);
			break;
		default:
			break;
		}
	}

}
