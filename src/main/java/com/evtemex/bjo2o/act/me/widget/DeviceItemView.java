/*
 * Builds one row of a device list: a horizontal LinearLayout with a rounded background, which
 * inflates widget_device_item into itself and keeps references to its children. Every constructor
 * runs initViews, so the fields are set before setData or setIcon is called. setData fills the row
 * from a DeviceListBean, and setIcon then replaces the header image and hides the status line.
 */
package com.evtemex.bjo2o.act.me.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.bean.DeviceListBean;
import com.evtemex.bjo2o.common.config.ImageLoaderOptions;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.UITools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeviceItemView extends LinearLayout {
	private ImageView	device_header_imgV;
	private LinearLayout	device_info_ll;
	private TextView	device_info_tx;
	private TextView	device_info_status_tx;

	public DeviceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DeviceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DeviceItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		int roc = UITools.XW(44);
		UITools.setBackgroundDrawable(this, DrawableTools.buildRoundRectDrawable(roc, getResources().getColor(R.color.me_DeviceItem_bgcolor)));
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(0, 0, UITools.XW(20), 0);
		
		// Passing this as the root attaches the inflated children straight to this view, which is
		// why the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_device_item, this);

		device_header_imgV = (ImageView) findViewById(R.id.device_header_imgV);
		device_info_ll = (LinearLayout) findViewById(R.id.device_info_ll);
		device_info_tx = (TextView) findViewById(R.id.device_info_tx);
		device_info_status_tx = (TextView) findViewById(R.id.device_info_status_tx);

		// #### 对控件布局进行调整
		LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) device_header_imgV.getLayoutParams();
		int headerWidth = 88;
		// Both sides get UITools.XW(88), so the header is square whatever size the layout file
		// gave it.
		headerLp.width = UITools.XW(headerWidth);
		headerLp.height = UITools.XW(headerWidth);

	}

	/**
	 * A null item returns at once and leaves whatever the row showed before.
	 */
	public void setData(DeviceListBean item) {
		if (item == null) {
			return;
		}
		// The tag carries the device id, so getTag later tells which device the row shows.
		setTag(item.getId());
		
		// 头像
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.device_default_cam, device_header_imgV, ImageLoaderOptions.optionsUserHeader);

		// 名称
		device_info_tx.setText(TextUtils.isEmpty(item.getNickName()) ? item.getUdid() : item.getNickName());
		 // 网络类型
		 
		 device_info_status_tx.setText("互联网在线Wi-Fi");

	}

	/**
	 * 设置设备在不同状态下显示的头像
     */
	public void setIcon(Drawable drawable){
		// INVISIBLE rather than GONE keeps the status line's space, so the name does not shift
		// when the icon changes.
		device_info_status_tx.setVisibility(View.INVISIBLE);
		device_header_imgV.setImageDrawable(drawable);
	}

}
