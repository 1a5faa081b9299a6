/*
 * Shows a given view in a centred Dialog of the given theme, optionally sized to the screen minus
 * a dp margin on each side. The shorter constructor passes margins of 0.
 */
package com.evtemex.bjo2o.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centred dialog showing the given view in the given theme (e.g. R.style.dialog). The callers
 * find the buttons in the view and close the dialog themselves.
 */
public class MyDialog extends Dialog {

    /**
     * The dialog wraps its view.
     */
    public MyDialog(Context context, View layout, int style) {
        this(context, 0, 0, layout, style);
    }

    /**
     * width / height: margin in dp between the dialog and each screen edge in that direction, so
     * the dialog fills the screen less the margins; 0 wraps the view in that direction.
     */
    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A margin of 0 or below leaves that dimension as the window already had it.
        if (width > 0) {
            // Each margin is converted to pixels and truncated before doubling, so width 16 at
            // density 2 on a 720 px wide screen gives 720 - 2 * 32 = 656.
            params.width = dm.widthPixels - 2 * (int) (width * dm.density);
        }
        if (height > 0) {
            params.height = dm.heightPixels - 2 * (int) (height * dm.density);
        }
        window.setAttributes(params);
    }
}
