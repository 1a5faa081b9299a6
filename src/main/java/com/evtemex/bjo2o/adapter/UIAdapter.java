/*
 * Generic base adapter over a List<T>, where count and item come straight from the list and each
 * item id is its position. It also holds helpers for filling TextViews, showing toasts and turning
 * arrays into lists. The one-argument constructor leaves data null, so getCount fails until
 * setData gets a non-null list.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.bjo2o.tools.BitmapHelp;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class UIAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected Context context;

	// 用于将xml转换为view
	protected LayoutInflater inflater;

	BitmapUtils bitmapUtils;

	public UIAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	public UIAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回数据
	 * 
	 * @return
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(List<T> data) {
		// A null argument keeps the current list, but the list view is still told to refresh.
		if (data != null) {
			this.data = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty data leaves the TextView's earlier text in place.
	 */
	public void judgeNull(String data, TextView textName) {
		if (!TextUtils.isEmpty(data)) {
			textName.setText("");
			textName.setText(data);
		}
	}

	/**
	 * Both branches set the number as text, so for example 0 shows as "0" and 7 as "7".
	 */
	public void judgeZero(int data, TextView textName) {
		if (data != 0) {
			textName.setText(data + "");
		} else {
			textName.setText(data + "");
		}
	}

	public void judgeNull(String data, String pre, TextView textName) {
		if (!TextUtils.isEmpty(data)) {
			textName.setText(pre + data);
		}
	}

	/**
	 * With data "5", pre "x" and post "y" the text becomes "x5y"; empty data leaves the view
	 * unchanged.
	 */
	public void judgeNull(String data, String pre, String post, TextView textName) {
		if (!TextUtils.isEmpty(data)) {
			textName.setText(pre + data + post);
		}
	}

	protected void showToast(String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	protected void showCenterToast(String content) {
		Toast t = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	public boolean isLogin(Context context) {
		return false;
	}

	/**
	 * 将数组转为列表，跳过null和"null"项
	 */
	public List<String> StringArrayToList(String[] array) {
		// Returns null, not an empty list, for a null array. For example, {"a", null, "null", "b"}
		// becomes ["a", "b"], and each kept entry is logged.
		if (array != null) {
			List<String> ds = new ArrayList<String>();
			for (String data : array) {
				if (data != null && !data.equals("null")) {
					LogsTool.v("ssssssss》》》》》》"+data);
					ds.add(data);
				}
			}
			return ds;
		}
		return null;
	}
}
