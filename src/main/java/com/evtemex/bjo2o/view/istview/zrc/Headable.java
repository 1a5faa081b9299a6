package com.evtemex.bjo2o.view.istview.zrc;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 可刷新的Header，但是可以自定义显示效果
 */
public interface Headable {

	// 初始状态
	public static final int STATE_REST = 0;
	// 显示记载状态
	public static final int STATE_LOADING = 1;
	// 刷新成功
	public static final int STATE_SUCCESS = 2;
	// 刷新失败
	public static final int STATE_FAIL = 3;
	// 刚开始下拉状态 有函数乱用STATE_PULL 我就不管你 递增
	public static final int STATE_PULL = 4;
	// 放开刷新状态
	public static final int STATE_RELEASE = 5;

	/**
	 * 自定义绘制以及做一些其他的操作
	 *
	 * @param canvas
	 * @param offsetY
	 * @param listViewHeight
	 * @param pullDownDistance
	 * @param lastVisibleItemPos
	 *            最后可见的
	 * @return 是否需要绘制child
	 */
	public boolean draw(Canvas canvas, int offsetY, int listViewHeight, int pullDownDistance, int lastVisibleItemPos);

	/**
	 * 获取底部下来的高度
	 *
	 * @return
	 */
	public int getHeight();

	/**
	 * 状态变化
	 * @param state 状态 {@link #STATE_LOADING  #STATE_SUCCESS  #STATE_FAIL }
	 * @param resultOrTipsStr 结果描叙
	 */
	public void stateChange(int state, String resultOrTipsStr);

	/**
	 * Returns one of the STATE_ constants above (0 to 5), which tells callers what the header is
	 * doing now.
	 */
	public int getState();

	/**
	 * 当 header 的状态是执行 success 或者 fail 的时候，获取一个结果，然后此时又需要显示一个 Toast 提示内容的时候，只有在这个
	 * 方法中调用一下 UITools.toast（）
	 *
	 * @param context
	 * @param lastState
	 *            上一个状态{@link #STATE_LOADING} {@link #STATE_SUCCESS} {@link #STATE_FAIL}
	 */
	public void toastResultInOtherWay(Context context, int lastState);

}
