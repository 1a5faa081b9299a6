/*
 * Lists the user's devices fetched over HTTP and lets the user open one in the video player or go
 * on to the add-device screens. Each onResume calls listDevice, which hands mDeviceListCallback to
 * DeviceLogicService. On a 200 reply the JSON body is parsed into mList and given to mAdapter, or
 * the empty panel is shown instead. Tapping a row builds a DeviceNeedInfoBean from the row and its
 * config JSON and starts MPlayerAct. mList is shared by the list callback and deleteItem, which
 * edits it in place.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.me.widget.DeviceItemView;
import com.evtemex.bjo2o.act.player.MPlayerAct;
import com.evtemex.bjo2o.adapter.DeviceListAdapter;
import com.evtemex.bjo2o.bean.DeviceConfBean;
import com.evtemex.bjo2o.bean.DeviceListBean;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.UITools;
import com.evtemex.zf.jzxing.CaptureAct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
@ContentView(R.layout.act_device)
public class DeviceAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.device_listV)
	private ListView device_listV;
	/**
	 * Created in initView; both HTTP callbacks write into it, so it must exist before the first
	 * reply arrives.
	 */
	private DeviceListAdapter mAdapter;
	/**
	 * Panel made visible when the list reply is null or empty, and hidden otherwise.
	 */
	@ViewInject(R.id.device_null_rl)
	private RelativeLayout device_null_rl;
	@ViewInject(R.id.device_id_tx)
	private TextView device_id_tx;
	@ViewInject(R.id.device_barcode_tx)
	private TextView device_barcode_tx;
	/**
	 * Panel holding the two add choices, device number entry and barcode scan; picking either one
	 * hides it again.
	 */
	@ViewInject(R.id.device_choice_ll)
	private LinearLayout device_choice_ll;
	@ViewInject(R.id.device_content_ll)
	private LinearLayout device_content_ll;
	/**
	 * Replaced by each successful list reply, and may become null when the body parses to nothing.
	 */
	private List<DeviceListBean> mList = new ArrayList<DeviceListBean>();
	private DeviceItemView mDeviceItemView;
	/**
	 * Mirrors whether device_choice_ll was last set visible; it is updated alongside every
	 * visibility change of that panel.
	 */
	private boolean mIsShow = false;
	private static final int ADD_DEVICE_ITEM_ID = 1000001;
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() { 
		top_center_tx.setText("我的设备");
		top_right_imgBtn.setImageResource(R.drawable.icon_add_device);
		top_right_imgBtn.setVisibility(View.VISIBLE);
		
		// The cast needs the ListView's parent to be a LinearLayout; the margins are set on the
		// existing params object in place.
		LinearLayout.LayoutParams listLp = (LinearLayout.LayoutParams) device_listV.getLayoutParams();
		listLp.setMargins(UITools.XW(55), UITools.XH(140), UITools.XW(55), UITools.XH(20));
	
		device_listV.setDividerHeight(UITools.XH(30));
		// The adapter starts empty and is filled only by the list callback.
		mAdapter = new DeviceListAdapter(getContext());
		device_listV.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_imgBtn.setOnClickListener(this); 
		device_listV.setOnItemClickListener(this);
		device_id_tx.setOnClickListener(this);
		device_barcode_tx.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogsTool.w("DeviceAct  onResume");
		// Re-fetching on every resume is how devices added on the other screens appear when the
		// user returns here.
		listDevice();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogsTool.w("DeviceAct  onRestart");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_id_tx:
			device_choice_ll.setVisibility(View.GONE);
			mIsShow = false;
			// DeviceIDAct sets DEVICE_ID_RESULT_CODE when an add succeeds; the list refreshes
			// through onResume rather than through the returned result.
			jump2Act4Result(getContext(), DeviceIDAct.class , DEVICE_ID_REQUEST_CODE);
			break;
		case R.id.device_barcode_tx:
			device_choice_ll.setVisibility(View.GONE);
			mIsShow = false;
			jump2Act(getContext(), CaptureAct.class);
			break;
		case R.id.top_back_imgBtn:// 返回
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.top_right_imgBtn:// 新增设备
			jump2Act(getContext(), DeviceNewAddAct.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the choice panel from its current flag: passing true hides a showing panel, and
	 * passing false shows a hidden one. For example, with mIsShow false, calling it with mIsShow
	 * shows the panel and sets mIsShow to true.
	 */
	private void judgeChoiceViewShow(boolean isShow){
		if (isShow) {
			if (device_choice_ll.isShown()) {
				device_choice_ll.setVisibility(View.GONE);
				mIsShow = false;
			}
		}else{
			if (!device_choice_ll.isShown()){
				device_choice_ll.setVisibility(View.VISIBLE);
				mIsShow = true;
			}
		}
	}
	
	/**
	 * Request code used when DeviceIDAct is started from the choice panel.
	 */
	private final int DEVICE_ID_REQUEST_CODE = 100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code is handled here, so nothing from the returned Intent is read.
		switch (requestCode) {
		default:
			break;
		}
	}
	
	/**
	 * 获取设备列表http回调
	 */
	private RequestCallBack<String> mDeviceListCallback = new RequestCallBack<String>() {

		// A transport failure only shows a toast, and the current list and panel stay as they
		// were.
		@Override
		public void onFailure(HttpException error, String msg) {
			showCenterToast("网络不给力");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogsTool.i("--->UN 获取设备列表：" + responseInfo.result);
			// Any other status code leaves the adapter and the empty panel unchanged.
			if (responseInfo.statusCode == 200) {
				mList = parseDeviceListArray(responseInfo.result);
				if (mList == null || mList.size() == 0) {
					// Clearing the adapter here keeps stale rows from showing under the empty
					// panel.
					mAdapter.setItems(null);
					device_null_rl.setVisibility(View.VISIBLE);
				} else {
					device_null_rl.setVisibility(View.GONE);
					mAdapter.setItems(mList);
				}
			}
		}

	};
	
	/**
	 * Reply handler for a delete request: on success it re-fetches the whole list rather than
	 * patching mList, and a failure changes nothing.
	 */
	private class DeviceDeleteCallBack extends RequestCallBack<String> {
		
		private String uid;
		
		public DeviceDeleteCallBack(String udid) {
			uid = udid;
		}
		
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogsTool.i("--->UN 获取设备列表：" + responseInfo.result);
			
			listDevice();
		}
		
	}
	
	/**
	 * Gson throws JsonSyntaxException when the body is not valid JSON, and that exception
	 * propagates out of the list callback.
	 */
	public List<DeviceListBean> parseDeviceListArray(String json){
		// The anonymous TypeToken subclass keeps the List<DeviceListBean> element type, so Gson
		// builds DeviceListBean objects rather than maps.
		Type listType = new TypeToken<List<DeviceListBean>>(){}.getType();
		Gson gson = new Gson();
		List<DeviceListBean> deviceList = gson.fromJson(json, listType);
		// An empty body parses to null, which the list callback shows as the empty panel.
		if (deviceList == null) {
			return null;
		}
		for (DeviceListBean device : deviceList){
			LogsTool.w("parseArray>>" + device.getId());
		}
		return deviceList;
	}
	
	/**
	 * 获取设备列表
	 */
	void listDevice(){
		DeviceLogicService.getInstance().listDevice(mDeviceListCallback);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Checks the bounds so that a stale position after the list is replaced cannot reach
		// getItem.
		if (parent != null && parent.getAdapter() != null) {
			if (position >= 0 && position < parent.getAdapter().getCount()) {
				// The cast relies on DeviceListAdapter returning DeviceListBean items.
				jump2VideoPlayer((DeviceListBean) parent.getAdapter().getItem(position));
			}
		}
	}
	
	/**
	 * Passes the tapped row as a Serializable under DeviceConnectAct.EXT_DEVICE_ITEM, which
	 * DeviceConnectAct.initView reads back.
	 */
	private void jump2DeviceConnect(AdapterView<?> parent ,int position){
		Intent intent = new Intent();
		intent.putExtra(DeviceConnectAct.EXT_DEVICE_ITEM, (Serializable)parent.getAdapter().getItem(position));
		jump2Act(DeviceConnectAct.class, intent);
	}
	
	private void jump2VideoPlayer(DeviceListBean dlBean){
		// The config info is a JSON string; parsing it into DeviceConfBean supplies the username,
		// password and channel for playback.
		String congfigInfo = dlBean.getConfigInfo();
		DeviceConfBean dcBean = HttpLogicService.getInstance().parseJson(congfigInfo, DeviceConfBean.class);
		// The argument order is udid, username, password, channel, id and nickname, the same order
		// DeviceConnectAct uses.
		DeviceNeedInfoBean dniBean = new DeviceNeedInfoBean(dlBean.getUdid(), dcBean.getUsername(), dcBean.getPassword(), dcBean.getChannel(), dlBean.getId(), dlBean.getNickName());
		Intent data = new Intent();
		// MPlayerAct reads the bean under Constant.DEVICE_NEED_ITEM.
		data.putExtra(Constant.DEVICE_NEED_ITEM, dniBean);
		jump2Act(MPlayerAct.class, data);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null && parent.getAdapter() != null) {
			if (position >= 0 && position < parent.getAdapter().getCount()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes every entry whose id equals the given id, walking backwards so that removals don't
	 * shift entries not yet visited. With ids [a, b, a] and id a, i=2 removes one to give [a, b],
	 * i=1 keeps b, and i=0 leaves [b]. An empty list skips the loop.
	 */
	public void deleteItem(String id) {
		int count = mList.size() -1;
		for (int i = count; i >= 0; i--) {
			DeviceListBean longClickBean = mList.get(i);
			String longClickID = longClickBean.getId();
			if (longClickID.equals(id)) {
				mList.remove(longClickBean);
			}
		}
		// Hands the same list object back to the adapter so that the rows redraw.
		mAdapter.setItems(mList);
	}
	
}
