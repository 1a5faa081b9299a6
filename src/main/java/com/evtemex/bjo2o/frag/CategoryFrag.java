/*
 * Placeholder category tab: frag_category is inflated and injected by ViewUtils, and initView and
 * setListener are empty.
 */
package com.evtemex.bjo2o.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.R;
import com.lidroid.xutils.ViewUtils;

public class CategoryFrag extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, container,savedInstanceState);
        initView();
        setListener();
        return view;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_category, container, false);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }
}
