/*
 * Scales pixel sizes from a 720 x 1280 portrait design to the real screen. init stores the screen
 * size, and onChangeFrame swaps width and height when the orientation flips. XW and XH divide by
 * the design side that matches the current orientation.
 */
package com.evtemex.bjo2o.tools;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 屏幕适配：界面按 720 x 1280 的设计稿给出像素值，XW / XH 按当前屏幕宽高等比换算。
 */
public class UITools {

    /**
     * 设计稿尺寸（竖屏）
     */
    private static final float DESIGN_WIDTH = 720f, DESIGN_HEIGHT = 1280f;

    /**
     * 当前屏幕宽高（像素），随屏幕方向交换
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    private static boolean sLandscape = false;

    /**
     * 在 Application.onCreate 中以 DisplayMetrics 的宽高调用。
     */
    public static void init(int width, int height) {
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
        sLandscape = width > height;
    }

    /**
     * 屏幕方向变化时调用（Configuration.ORIENTATION_*）：宽高与设计稿随方向交换。
     */
    public static void onChangeFrame(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Swaps only on a real change, and any orientation other than landscape, including
        // undefined, counts as portrait.
        if (landscape != sLandscape) {
            int tmp = SCREEN_WIDTH;
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = tmp;
            sLandscape = landscape;
        }
    }

    /**
     * 设计稿横向像素 换算为 当前屏幕像素
     */
    public static int XW(int designPx) {
        float base = sLandscape ? DESIGN_HEIGHT : DESIGN_WIDTH;
        // On a 1080 x 1920 portrait screen, XW(88) = 88 * 1080 / 720 = 132. In landscape the same
        // 132 comes from 88 * 1920 / 1280. Before init every result is 0.
        return (int) (designPx * SCREEN_WIDTH / base + 0.5f);
    }

    /**
     * 设计稿纵向像素 换算为 当前屏幕像素
     */
    public static int XH(int designPx) {
        float base = sLandscape ? DESIGN_WIDTH : DESIGN_HEIGHT;
        return (int) (designPx * SCREEN_HEIGHT / base + 0.5f);
    }

    /**
     * 设置控件背景
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
