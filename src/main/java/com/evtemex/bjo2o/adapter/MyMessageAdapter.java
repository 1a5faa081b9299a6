/*
 * Shows messages by reusing MyMessageItemView rows: a new view is made only when no recycled view
 * is given, and setData runs on every call so a reused row shows the message at its new position.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.act.me.widget.MyMessageItemView;
import com.evtemex.bjo2o.bean.MyMessageItem;

/**
 * 我的消息列表: one MyMessageItemView per message.
 */
public class MyMessageAdapter extends AbsBaseAdapter<MyMessageItem> {

    public MyMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyMessageItemView view;
        if (convertView == null) {
            view = new MyMessageItemView(getContext());
        } else {
            // The cast relies on this adapter handing out only MyMessageItemView rows.
            view = (MyMessageItemView) convertView;
        }
        view.setData(getItem(position));
        return view;
    }
}
