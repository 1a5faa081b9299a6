/*
 * Binds each FamilyAccountItem to a FamilyAccountItemView row, creating a view only when the list
 * offers none to reuse.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.act.me.widget.FamilyAccountItemView;
import com.evtemex.bjo2o.bean.FamilyAccountItem;

/**
 * 家庭账号列表
 */
public class FamilyAccountAdapter extends AbsBaseAdapter<FamilyAccountItem> {
    public FamilyAccountAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyAccountItemView view;
        if(convertView==null){
            view = new FamilyAccountItemView(getContext());
        }else{
            // A recycled view is cast back, which assumes every row came from this adapter;
            // setData then refills it so no stale item shows.
            view = (FamilyAccountItemView)convertView;
        }
        view.setData(getItem(position));
        return view;
    }
}
