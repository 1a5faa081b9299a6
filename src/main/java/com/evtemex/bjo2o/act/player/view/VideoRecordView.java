/*
 * A text view that toggles video recording on the shared MediaPlayerService and shows a left icon
 * matching the service's recording state. The icon is set at construction and again after each
 * tap. An optional listener is told which way each tap switched recording.
 */
package com.evtemex.bjo2o.act.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.tools.UITools;

public class VideoRecordView extends TextView implements View.OnClickListener {

	public VideoRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoRecordView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		refreshState();
		setOnClickListener(this);
	}
	
	/**
	 * The recording flag is read from the service on every call, so the icon follows the service
	 * and not any local copy. True picks mp_video_record_c and false picks mp_video_record_n, both
	 * with the same bounds.
	 */
	private void refreshState(){
		if(MediaPlayerService.getInstance().getVideoRecordState()){
			Drawable draw = getResources().getDrawable(R.drawable.mp_video_record_c);
			draw.setBounds(0, 0, UITools.XW(50), UITools.XH(30));
			setCompoundDrawables(draw, null, null, null);
		}else{
			Drawable draw = getResources().getDrawable(R.drawable.mp_video_record_n);
			draw.setBounds(0, 0, UITools.XW(50), UITools.XH(30));
			setCompoundDrawables(draw, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The listener gets true after beginVideoRecord and false after stopVideoRecord. With no
		// listener set, only the service call happens before the icon is redrawn.
		if(!MediaPlayerService.getInstance().getVideoRecordState()){
			MediaPlayerService.getInstance().beginVideoRecord();
			if(mOnEventListener != null){
				mOnEventListener.onRecording(true);
			}
		}else{
			MediaPlayerService.getInstance().stopVideoRecord(getContext());
			if(mOnEventListener != null){
				mOnEventListener.onRecording(false);
			}
		}
		refreshState();
	}

	private OnEventListener mOnEventListener;
	public void setOnEventListener(OnEventListener l){
		mOnEventListener = l;
	}
	
	public interface OnEventListener{
		public void onRecording(boolean recording);
	}
	
}
