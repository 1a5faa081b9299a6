/*
 * Shows devices by reusing DeviceItemView rows: a new view is made only when no recycled view is
 * given, and setData runs on every call so a reused row shows the device at its new position.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.act.me.widget.DeviceItemView;
import com.evtemex.bjo2o.bean.DeviceListBean;

/**
 * 设备列表: one DeviceItemView per device.
 */
public class DeviceListAdapter extends AbsBaseAdapter<DeviceListBean> {

    public DeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemView view;
        if (convertView == null) {
            view = new DeviceItemView(getContext());
        } else {
            // The cast relies on this adapter handing out only DeviceItemView rows.
            view = (DeviceItemView) convertView;
        }
        view.setData(getItem(position));
        return view;
    }
}
