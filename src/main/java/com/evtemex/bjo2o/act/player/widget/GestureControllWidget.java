/*
 * A relative layout that adds no behaviour of its own; each of its three constructors only passes
 * its arguments to the RelativeLayout constructor.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GestureControllWidget extends RelativeLayout {

	public GestureControllWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GestureControllWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureControllWidget(Context context) {
		super(context);
	}
}
