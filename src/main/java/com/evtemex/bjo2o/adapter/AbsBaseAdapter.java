/*
 * Base for list adapters backed by a private list of T. setItems replaces the contents and
 * notifies the list; getCount and getItem read from that list. Subclasses only supply getView,
 * reaching rows through getItem and the context through getContext.
 */
package com.evtemex.bjo2o.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: keeps the context and a copy of the items; subclasses build the rows.
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mItems = new ArrayList<T>();

    public AbsBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 设置列表数据: the items are copied, so later changes to the caller's list show only after
     * another setItems. null empties the list.
     */
    public void setItems(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever setItems reorders the data and are not
        // stable.
        return position;
    }
}
