/*
 * Configures the pull-to-refresh list with black header and footer indicators and a top offset. It
 * forwards its refresh-start and load-more-start events to a single listener. Each constructor
 * calls init after the superclass constructor, so the header, footer and callbacks are in place
 * before the view is used. The listener can be set or replaced at any time. Events that arrive
 * while it is null are only logged.
 */
package com.evtemex.bjo2o.view.istview.zrc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.UITools;

/**
 * <p> 描述：由于cusotm list 统一配置。 <br>
 */
public class CustomListView extends ZrcListView {

	private OnEventListener mOnEventListener;
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomListView(Context context) {
		super(context);
		init();
	}

	private void init(){

		SimpleHeader header = new SimpleHeader(getContext());
		header.setTextColor(Color.BLACK);
		header.setCircleColor(Color.BLACK);
		setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getContext());
		footer.setCircleColor(Color.BLACK);
		setFootable(footer);
		setFirstTopOffset(UITools.XH(2));
		// 下拉刷新事件回调（可选）
		setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				LogsTool.i("--->UN 下拉刷新") ;
				if(null != mOnEventListener) mOnEventListener.refresh();
			}
		});

		// 加载更多事件回调（可选）
		setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				LogsTool.i("--->UN 加载更多") ;
				if(null != mOnEventListener) mOnEventListener.loadMore();
			}
		});
	}

	/**
	 * 设置刷新加载更多回调
	 * @param l
	 */
	public void setOnEventListener(OnEventListener l){
		this.mOnEventListener = l;
	}

	/**
	 * refresh is called when a pull-down refresh starts, and loadMore when loading more starts.
	 */
	public interface OnEventListener{
		void refresh() ;
		void loadMore();
	}
}
