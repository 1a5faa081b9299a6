/*
 * A linear layout that inflates widget_mplayer_surface into itself and exposes the
 * MediaCodecMonitor view found there only through the IMonitor interface.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtemex.bjo2o.R;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.MediaCodecMonitor;

public class CopyOfMediaSurfaceView extends LinearLayout {

	public CopyOfMediaSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CopyOfMediaSurfaceView(Context context) {
		super(context);
		initViews();
	}

	public CopyOfMediaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_mplayer_surface, this);

		// The cast throws ClassCastException if the view under that id is another type. If the id
		// is absent, mMonitor stays null and getMonitor returns null.
		mMonitor = (MediaCodecMonitor) findViewById(R.id.mp_surface_hardMonitor);
	}

	private IMonitor mMonitor;

	public IMonitor getMonitor() {
		return mMonitor;
	}

}
