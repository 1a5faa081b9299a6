/*
 * A text view that starts or stops voice recording on the shared MediaPlayerService when tapped.
 * It reports the change to an optional listener and redraws its left microphone icon from the
 * service's recording state.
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

public class VoiceRecordView extends TextView implements View.OnClickListener {

	public VoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VoiceRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceRecordView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		refreshState();
		setOnClickListener(this);
	}
	
	/**
	 * The icon follows getVoiceRecordState on the singleton, using mp_micro_c when true and
	 * mp_micro_n when false, both bounded by XW(45) and XH(80). It is redrawn only from init and
	 * after this view's own clicks, so a toggle made elsewhere is not shown until then.
	 */
	private void refreshState(){
		if(MediaPlayerService.getInstance().getVoiceRecordState()){
			Drawable draw = getResources().getDrawable(R.drawable.mp_micro_c);
			draw.setBounds(0, 0, UITools.XW(45), UITools.XH(80));
			setCompoundDrawables(draw, null, null, null);
		}else{
			Drawable draw = getResources().getDrawable(R.drawable.mp_micro_n);
			draw.setBounds(0, 0, UITools.XW(45), UITools.XH(80));
			setCompoundDrawables(draw, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The state is read once, before the call, to choose a direction. The listener receives
		// that chosen direction; the service is not read again to get it.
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
	
	public interface OnEventListener{
		public void onRecording(boolean recording);
	}
}
