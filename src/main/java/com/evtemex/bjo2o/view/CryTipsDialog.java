/*
 * Shows a caller-supplied view as a dialog centred on screen. The constructors only store the view
 * and context. onCreate then passes them to initView, which sets the content and rewrites the
 * window's layout parameters.
 */
package com.evtemex.bjo2o.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CryTipsDialog extends Dialog {

	private View view ;
	private Context context;
	public CryTipsDialog(Context context, View layout, int style) {
		this(context, -1,-2, layout, style);
	}

	public CryTipsDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		view = layout;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initView(view,context);
	}

	public void initView(View layout ,Context context) {
		setContentView(layout);
		Window window = getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.CENTER;

		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
		// Both sides use widthPixels, so the dialog is square: on a 1080-pixel-wide screen each
		// side is (int)(1080*0.4) = 432 pixels.
		wl.width = (int) (d.widthPixels * 0.4);
		wl.height = (int) (d.widthPixels * 0.4);

		window.setAttributes(wl);

	}

	private void configWindow(Window win, WindowManager.LayoutParams wAttrs){

	}
}
