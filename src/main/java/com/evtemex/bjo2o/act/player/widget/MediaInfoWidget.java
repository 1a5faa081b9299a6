/*
 * Empty RelativeLayout subclass with only the three standard view constructors; it adds no fields,
 * children or behaviour of its own.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 播放中的参数信息
 */
public class MediaInfoWidget extends RelativeLayout{

	public MediaInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MediaInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MediaInfoWidget(Context context) {
		super(context);
	}

}
