/*
 * A text view with a capture icon on its left. Tapping it asks the shared MediaPlayerService
 * instance to create a snapshot, using this view's context.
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

public class CaptureView extends TextView implements View.OnClickListener {

	public CaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaptureView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		Drawable draw = getResources().getDrawable(R.drawable.selector_mp_capture);
		draw.setBounds(0, 0, UITools.XW(50), UITools.XH(38));
		// setCompoundDrawables draws the drawable with the bounds it already has, so setBounds
		// must run first or the icon ends up with empty bounds.
		setCompoundDrawables(draw, null, null, null);
		
		
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MediaPlayerService.getInstance().createSnapshot(getContext());
	}

	
}
