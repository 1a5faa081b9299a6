/*
 * A text view that toggles the voice state on the shared MediaPlayerService with each tap. It then
 * swaps its left icon to match the state read back from the service.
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

public class VoiceReceiverView extends TextView implements View.OnClickListener {

	public VoiceReceiverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VoiceReceiverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceReceiverView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setPadding(UITools.XW(40), 0, 0, 0);
		refreshState();
		setOnClickListener(this);
	}
	
	private void refreshState(){
		// A true getVocieState shows mp_voice_off, bounded by XW(57) and XH(46). False shows
		// mp_voice_on with XW(51) and XH(45), so the icon size also changes with the state.
		if(MediaPlayerService.getInstance().getVocieState()){
			Drawable draw = getResources().getDrawable(R.drawable.mp_voice_off);
			draw.setBounds(0, 0, UITools.XW(57), UITools.XH(46));
			setCompoundDrawables(draw, null, null, null);
		}else{
			Drawable draw = getResources().getDrawable(R.drawable.mp_voice_on);
			draw.setBounds(0, 0, UITools.XW(51), UITools.XH(45));
			setCompoundDrawables(draw, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// setVoiceState takes no argument, so the new state is whatever the service sets;
		// refreshState then reads it back.
		MediaPlayerService.getInstance().setVoiceState();
		refreshState();
	}
	
	

}
