/*
 * Video surface built on the Monitor view that can be enlarged and then dragged. When the player
 * service's zoom listener receives a multiple, the view is resized to that multiple of the screen
 * size, using the height below the status bar, and the drag offset is reset once the multiple
 * returns to 1. While the view is enlarged, single-finger drags move its edges within the amount
 * by which it is larger than the display. All other touches go to the base Monitor handling.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.UITools;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.Monitor;

public class MediaSurfaceView extends Monitor{
	private int mDisplayWidth = UITools.SCREEN_WIDTH;
	/**
	 * Reduced by the status bar height in initViews, so it holds the height available below the
	 * status bar.
	 */
	private int mDisplayHeight = UITools.SCREEN_HEIGHT;
	private float mMultiple = 1;
	Rect mCanvasRect = new Rect();
	
	public MediaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		// 获取屏幕 Status bar 的高度
		Resources resources = getResources();
		// Looks up the platform dimension resource status_bar_height by name.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		mDisplayHeight -= height;
		
		MediaPlayerService.getInstance().setZoomSurfaceListener(mZoomSurfaceListener);
	}
	
	public IMonitor getMonitor(){
		return this;
	}
	
	float pointX = 0, pointY = 0;
	
	private MediaPlayerService.ZoomSurfaceListener mZoomSurfaceListener = new MediaPlayerService.ZoomSurfaceListener() {
		@Override
		public void zoom(final float multiple) {
			mMultiple = multiple;
			// At 1x the view fits the display, so any drag offset is cleared.
			if (mMultiple == 1) {mOffsetX = 0; mOffsetY = 0;}
			// The resize is queued on the view's message queue; with a 1080-pixel-wide display and
			// a multiple of 1.5, the width becomes 1620.
			post(new Runnable() {
				@Override
				public void run() {
					LogsTool.i("--->ST zoom ; w :" + mDisplayWidth + ", h :" + mDisplayHeight+ ", multiple :" + multiple);
					ViewGroup.LayoutParams lp = MediaSurfaceView.this.getLayoutParams();
					mViewWidth = (int)(mDisplayWidth * mMultiple);
					mViewHeight = (int)(mDisplayHeight * mMultiple);
					lp.width = mViewWidth;
					lp.height = mViewHeight;
					setLayoutParams(lp);
				}
			});
		}
	};
	
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Stays false for down, move and up while enlarged; only other actions in that state
		// report the touch as consumed.
		boolean result = false;
	
		// Handles only single-pointer touches while enlarged; multi-touch and touches at 1x fall
		// through to the base class.
		if (mMultiple > 1 && event.getPointerCount() == 1) {
			LogsTool.i("--->ST ####################################拦截放大状态的触摸事件");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pointX = event.getX(); pointY= event.getY();
				LogsTool.i("--->ST -------按下坐标 ; x :" + pointX + ", y :" + pointY);
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Distance from the down point; it is added to the stored offset to give the new
				// edge position.
				int moveOffsetX = (int)((int)Math.abs(event.getX()) - Math.abs(pointX));
				int moveOffsetY = (int)((int)Math.abs(event.getY()) - Math.abs(pointY));
				LogsTool.i("--->ST --偏移坐标 2; x :" + mOffsetX + ", y :" + mOffsetY);
				int x = moveOffsetX + mOffsetX;
				int y = moveOffsetY + mOffsetY;
				LogsTool.i("--->ST --偏移坐标 2; x :" + moveOffsetX + ", y :" + moveOffsetY + ", 累计 ("+ mOffsetX+", "+mOffsetY+")");
				updateViewOffset(x, y);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				LogsTool.i("--->ST -----结束坐标 ; x :" + event.getX() + ", y :" + event.getY());
			}else {
				// 其他情况拦截处理
				result = true;
			}
		}else {
			LogsTool.i("--->ST *********************************************非拦截状态");
			result = super.onTouch(v, event);
		}

		return result;
	}
	
	/**
	 * Checks each axis separately and ignores a value outside its range instead of clamping it;
	 * with a 1080 display and a 2160 view, x is accepted only from -1080 to 0, so the left edge
	 * never moves right of the screen's left edge and the right edge never moves inside the
	 * screen's right edge.
	 */
	private void updateViewOffset(int offsetX, int offsetY){
		if (offsetX <= 0 && offsetX >= -Math.abs(mViewWidth - mDisplayWidth)) {
			mOffsetX = offsetX;
			setLeft(mOffsetX);
			setRight(mOffsetX + mViewWidth);
		}
		if (offsetY <= 0 && offsetY >= -Math.abs(mViewHeight - mDisplayHeight)) {
			mOffsetY = offsetY;
			setTop(mOffsetY);
			setBottom(mOffsetY + mViewHeight);
		}
	}
	
	
	@Override
	public void OnClick_Zoom() {
		LogsTool.i("--->ST OnClick_Zoom");
		super.OnClick_Zoom();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		LogsTool.i("--->ST onlayout :" + changed + ", left :" + left + ", top:" + top + ", right:" + right + ",bottom:" + bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
