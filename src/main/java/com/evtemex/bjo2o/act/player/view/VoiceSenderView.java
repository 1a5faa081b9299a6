/*
 * A text view that toggles voice recording on the shared MediaPlayerService with each tap,
 * notifies an optional listener of the direction, and redraws a left microphone icon from the
 * service's recording flag.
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

public class VoiceSenderView extends TextView implements View.OnClickListener {

	public VoiceSenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VoiceSenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceSenderView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		refreshState();
		setOnClickListener(this);
	}
	
	/**
	 * Uses the same recording flag and microphone images as VoiceRecordView, but bounded by XW(30)
	 * and XH(53). The icon is redrawn only from init and after this view's own clicks.
	 */
	private void refreshState(){
		if(MediaPlayerService.getInstance().getVoiceRecordState()){
			Drawable draw = getResources().getDrawable(R.drawable.mp_micro_c);
			draw.setBounds(0, 0, UITools.XW(30), UITools.XH(53));
			setCompoundDrawables(draw, null, null, null);
		}else{
			Drawable draw = getResources().getDrawable(R.drawable.mp_micro_n);
			draw.setBounds(0, 0, UITools.XW(30), UITools.XH(53));
			setCompoundDrawables(draw, null, null, null);
		}
	}
	

	
	public interface OnEventListener{
		public void onRecording(boolean recording);
	}

	@Override
	public void onClick(View v) {
		// True goes to the listener after beginVoiceRecord and false after stopVoiceRecord.
		// mOnEventListener stays null until setOnEventListener is called, and the null check then
		// skips notification.
		if(!MediaPlayerService.getInstance().getVoiceRecordState()){
			MediaPlayerService.getInstance().beginVoiceRecord();
			if(mOnEventListener != null){
				mOnEventListener.onRecording(true);
			}
		}else{
			MediaPlayerService.getInstance().stopVoiceRecord();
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
	
}
