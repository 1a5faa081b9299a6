/*
 * Overlay controller for a video player: a top bar with back and settings buttons, and a bottom
 * bar with a quality button and a record button, both sliding in and out over the video. Taps on
 * the surface reach this widget through the shared MediaPlayerService and toggle the bars; hiding
 * the bars also closes the quality popup. Choosing a quality relabels the button and hands the
 * choice to the service. One Handler drives both the delayed auto-hide and a once-per-second
 * recording timer, which is shown while the record view reports recording.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.me.DeviceSettingAct;
import com.evtemex.bjo2o.act.player.view.VideoRecordView;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.logicservice.player.MediaQuality;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.UITools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaControllWidget extends RelativeLayout implements View.OnClickListener{
	private View titleView;
	private View bottomView;
	private TranslateAnimation animTitleIn, animTitleOut, animBottomIn, animBottomOut;
	
	private final int MSG_EVENT_AUTO_HIDE = 0x00000100; 				// 自动隐藏控制栏
	/**
	 * Delay in milliseconds between sendAutoHideEvent and the hide it schedules.
	 */
	private final int TIME_OUT_AUTO_HIDE = 3*1000;					// 间隔时间
	
	private DeviceNeedInfoBean mDeviceInfo;
	/**
	 * Set true here but cleared by hideControlView inside the constructor, so the bars start
	 * hidden and the first surface tap shows them.
	 */
	private boolean isControllerShowing = true;
	private TextView txtTimer;
	private Button btnQuality;
	
	private PlayerQualityWidget mPlayerQualityWidget;
	
	public MediaControllWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	public MediaControllWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public MediaControllWidget(Context context) {
		super(context);
		initViews();
	}
	private void initViews(){
		// Each slide distance equals the bar height set below (XH(90) for the title, XH(100) for
		// the bottom), so a bar moves fully out of its own space; every slide lasts 500 ms.
		animTitleIn  	= buildTranslateAnimation(-UITools.XH(90),  0, 500);
		animTitleOut	= buildTranslateAnimation(0,  -UITools.XH(90), 500);
		animBottomIn  	= buildTranslateAnimation(UITools.XH(100),  0, 500);
		animBottomOut	= buildTranslateAnimation(0, UITools.XH(100), 500);
		final LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.widget_mplayer_control, this);
		
		// 顶部view
		titleView = findViewById(R.id.mp_cl_title_rl);
		titleView.getLayoutParams().height = UITools.XH(90);
		// 0x6F000000 is ARGB black with alpha 0x6F (111 of 255), so the video shows through the
		// bar.
		titleView.setBackgroundColor(0x6F000000);
		// 底部view
		bottomView = findViewById(R.id.mp_cl_bottom_rl);
		bottomView.getLayoutParams().height = UITools.XH(100);
		bottomView.setBackgroundColor(0x6F000000);
		
		// 退出
		TextView btnBack = (TextView)findViewById(R.id.mp_back_btn);
		Drawable drawIcon = getResources().getDrawable(R.drawable.mp_back);
		drawIcon.setBounds(0, 0, UITools.XW(24), UITools.XW(45));
		btnBack.setCompoundDrawables(drawIcon, null, null, null);
		btnBack.setOnClickListener(this);
		
		// 设置
		TextView btnSetting = (TextView)findViewById(R.id.mp_setting_img);
		Drawable drawSetting = getResources().getDrawable(R.drawable.me_setting);
		drawSetting.setBounds(0, 0, UITools.XW(40), UITools.XW(40));
		btnSetting.setCompoundDrawables(drawSetting, null, null, null);
		btnSetting.setOnClickListener(this);
		
		// 清晰度
		btnQuality = (Button) findViewById(R.id.mp_cl_quality_btn);
		// The cast requires the quality button's parent in the layout to be a LinearLayout; any
		// other parent throws ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnQuality.getLayoutParams();
		lp.setMargins(0, 0, UITools.XW(80), 0);
		btnQuality.setPadding(UITools.XW(15), UITools.XW(5), UITools.XW(15), UITools.XW(5));
		btnQuality.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(30));
		btnQuality.setOnClickListener(this);
		
		VideoRecordView btnVideoRecord = (VideoRecordView) findViewById(R.id.mp_cl_video_record_Btn);
		btnVideoRecord.setOnEventListener(mVideoRecordListener);
		
		// The recording timer is built in code; added after inflation, it is drawn above the bars,
		// centered and XH(120) from the bottom, which clears the XH(100) bottom bar.
		txtTimer = new TextView(getContext());
		txtTimer.setEnabled(false);
		txtTimer.setTextColor(Color.WHITE);
		txtTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XW(35));
		LayoutParams timerLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		timerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timerLP.setMargins(0, 0, 0, UITools.XH(120));
		addView(txtTimer, timerLP);
		
		// Starts the slide-out at once, so the bars end up GONE before any tap arrives.
		hideControlView();
		
		//--- 播放view的触摸事件
		MediaPlayerService.getInstance().setSrufaceEventLisener(new MediaPlayerService.SurfaceEventLisener() {
			@Override
			public void click() {
				if (isControllerShowing) {
					hideControlView();
				}else{
					showControlView();
				}
			}
		});
	}
	
	/**
	 * No-op base so each show or hide step overrides only the one callback it needs.
	 */
	private class CustomAnimationListener implements Animation.AnimationListener {
		@Override public void onAnimationStart(Animation animation) {}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override public void onAnimationEnd(Animation animation) {}
	}
	
	/**
	 * Stores the device passed to the settings screen; until this is called, the settings button
	 * does nothing.
	 */
	public void setdata(DeviceNeedInfoBean deviceInfo){
		mDeviceInfo = deviceInfo;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_back_btn:
			((Activity)getContext()).finish();
			break;
		case R.id.mp_setting_img:
			if (mDeviceInfo !=null) {
				Intent intent = new Intent(getContext(), DeviceSettingAct.class);
				intent.putExtra(Constant.DEVICE_NEED_ITEM, mDeviceInfo);
				getContext().startActivity(intent);
			}
			break;
		case R.id.mp_cl_quality_btn:
			showQualityWidget();
			break;

		default:
			break;
		}
	}
	
	private void showControlView() {
		// Returns early while either bar is still visible, including during a slide-out. Bars turn
		// GONE only when that animation ends, so the flag stays false and the next tap shows them.
		if (titleView.getVisibility() == View.VISIBLE ||bottomView.getVisibility() == View.VISIBLE) { return; }
		isControllerShowing = true;
		// The listener is set again on the shared animation on every call; the bar becomes VISIBLE
		// only when its slide-in actually starts.
		titleView.startAnimation(animTitleIn);
		animTitleIn.setAnimationListener(new CustomAnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				titleView.setVisibility(View.VISIBLE);
			}
		});
		bottomView.startAnimation(animBottomIn);
		animBottomIn.setAnimationListener(new CustomAnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				bottomView.setVisibility(View.VISIBLE);
			}
		});
	}
	private void hideControlView() {
		// Cleared at once, while the views turn GONE only when their slide-out ends.
		isControllerShowing = false;
		titleView.startAnimation(animTitleOut);
		animTitleOut.setAnimationListener(new CustomAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.GONE);
			}
		});
		bottomView.startAnimation(animBottomOut);
		animBottomOut.setAnimationListener(new CustomAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomView.setVisibility(View.GONE);
			}
		});
		// Closing the popup here keeps it from staying on screen after the bar holding its button
		// is gone.
		hideQualityWidget();
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the widget;
	 * both message kinds update views from that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EVENT_AUTO_HIDE:
				LogsTool.i("--->UN 超时消息！");
				hideControlView();
				break;
			case MSG_VIDEO_RECORDING:
				// Whole seconds since recording began; for 3725 s the text reads 01:02:05
				// (3725/3600=1, 3725/60%60=2, 3725%60=5).
				long curTimer = (System.currentTimeMillis() - mVideoRecordTime) / 1000;
				txtTimer.setText(String.format("\u25cf %02d:%02d:%02d", curTimer / 3600, (curTimer / 60) % 60, curTimer % 60));
				// Re-posts itself every second until onRecording(false) removes the pending tick.
				sendEmptyMessageDelayed(MSG_VIDEO_RECORDING, 1000);
				break;

			default:
				break;
			}
		}
	};
	
	private void sendAutoHideEvent(){
		// Dropping any pending hide first restarts the 3 s countdown, so repeated calls leave a
		// single pending message.
		mHandler.removeMessages(MSG_EVENT_AUTO_HIDE);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_EVENT_AUTO_HIDE;
		mHandler.sendMessageDelayed(msg, TIME_OUT_AUTO_HIDE);
	}
	
	/**
	 * Creates the popup once, anchored bottom-right, XH(100) up to sit above the bottom bar and
	 * XW(122) in from the right edge; later calls return the same instance.
	 */
	private PlayerQualityWidget buildQualityWidget(){
		
		if (mPlayerQualityWidget == null) {
			mPlayerQualityWidget = new PlayerQualityWidget(getContext());
			mPlayerQualityWidget.setOnChangeQualityListener(mQualityListener);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(0, 0, UITools.XW(122), UITools.XH(100));
			addView(mPlayerQualityWidget, lp);
			
		}
		
		return mPlayerQualityWidget;
	}
	/**
	 * Toggles the popup: the first call creates and shows it, and later calls flip it between
	 * VISIBLE and GONE.
	 */
	private void showQualityWidget(){
		if (mPlayerQualityWidget == null) {
			buildQualityWidget().setVisibility(View.VISIBLE);
		} else if (buildQualityWidget().getVisibility() == View.VISIBLE) {
			buildQualityWidget().setVisibility(View.GONE);
		} else {
			buildQualityWidget().setVisibility(View.VISIBLE);
		}
	}
	
	private void hideQualityWidget(){
		if (mPlayerQualityWidget != null && mPlayerQualityWidget.getVisibility() == View.VISIBLE) { mPlayerQualityWidget.setVisibility(View.GONE); }
	}
	
	/**
	 * Labels the button with the chosen quality, passes the choice to the player service, then
	 * closes the popup.
	 */
	private PlayerQualityWidget.OnChangeQualityListener mQualityListener = new PlayerQualityWidget.OnChangeQualityListener() {
		@Override
		public void onChange(MediaQuality item) {
			btnQuality.setText(item.getName());
			MediaPlayerService.getInstance().setQualiey(item);
			hideQualityWidget();
		}
	};

	private VideoRecordView.OnEventListener mVideoRecordListener = new VideoRecordView.OnEventListener(){
		@Override public void onRecording(boolean isRecording) {
			if (isRecording) {
				mVideoRecordTime = System.currentTimeMillis();
				txtTimer.setVisibility(View.VISIBLE);
				// The first tick is sent immediately, so the timer shows 00:00:00 without waiting
				// a second.
				mHandler.sendEmptyMessage(MSG_VIDEO_RECORDING);
			}else{
				// The timer is hidden with INVISIBLE, not GONE, and its pending tick is removed so
				// it stops updating.
				txtTimer.setVisibility(View.INVISIBLE);
				mHandler.removeMessages(MSG_VIDEO_RECORDING);
			}
		}
	};
	private long mVideoRecordTime = 0;
	private SimpleDateFormat mTimerFormat = new SimpleDateFormat("HH:mm:ss");
	private Date mTimerFormatDate = new Date();
	/**
	 * Differs from MSG_EVENT_AUTO_HIDE (0x100), so removing one message kind never cancels the
	 * other.
	 */
	private final int MSG_VIDEO_RECORDING = 0x00010010;
	/**
	 * Builds a vertical-only slide: fromY and toY are pixel offsets from the laid-out position,
	 * time is in milliseconds, and the accelerate interpolator speeds the motion up toward the
	 * end.
	 */
	private TranslateAnimation buildTranslateAnimation(float fromY, float toY, int time){
		TranslateAnimation anim  = new TranslateAnimation(0, 0, fromY, toY);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(time);
		return anim;
	}
}
