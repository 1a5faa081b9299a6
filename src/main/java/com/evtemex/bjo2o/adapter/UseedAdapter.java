/*
 * Adapter over UserBean rows that inflates Android's built-in one-line list item. It attaches a
 * ViewHolder filled through xUtils ViewUtils.inject and reads that holder back from the tag when a
 * row is recycled. The holder declares no fields, so getView returns the row as inflated.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.bean.UserBean;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

public class UseedAdapter extends UIAdapter<UserBean> {

    public UseedAdapter(List<UserBean> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false, the row gets the parent's layout params but is not added to
            // it; the list adds the row itself.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            // Keeping the holder in the tag lets recycled rows skip inflation and injection.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {
    }
}
