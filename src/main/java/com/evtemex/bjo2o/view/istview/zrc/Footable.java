package com.evtemex.bjo2o.view.istview.zrc;

import android.graphics.Canvas;

/**
 * 底部加载更多
 */
public interface Footable {

	/**
	 * 自定义绘制以及做一些其他的操作
	 *
	 * @param canvas
	 * @param offsetY
	 * @param listViewHeight
	 * @param pullUpDistance
	 * @param firstVisibleItemPos
	 *            第一个显示的item的位置，比如说手机的可见item是 1, 2 ,3 则是从1开始，3为最后一个
	 */
	public boolean draw(Canvas canvas, int offsetY, int listViewHeight, int pullUpDistance, int firstVisibleItemPos);

	/**
	 * 底部下来的高度
	 * @return
	 */
	public int getHeight();

}
