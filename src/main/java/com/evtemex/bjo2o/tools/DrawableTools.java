/*
 * Builds drawables in code: a rounded rectangle, a wrapped Bitmap, and an add icon layered from an
 * orange circle and two white bars.
 */
package com.evtemex.bjo2o.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 代码生成的背景与图标
 */
public class DrawableTools {

    /**
     * 纯色圆角矩形
     *
     * @param radius 圆角半径（像素）
     * @param color  填充色 ARGB
     */
    public static Drawable buildRoundRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 把位图包装成 Drawable
     */
    public static Drawable createDrawable(Bitmap bitmap) {
        // The drawable's target density comes from Resources.getSystem().
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * “添加”图标：橙色圆底上一个白色加号，边长为设计稿 88 像素（与家庭账户列表头像一样大）。
     */
    public static Drawable buildLayerDrawable() {
        // The circle's setSize gives the layer its intrinsic size. The bars have no size of their
        // own and fill whatever area their insets leave.
        int size = UITools.XW(88);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xffff9933);
        circle.setSize(size, size);

        GradientDrawable horizontal = new GradientDrawable();
        horizontal.setColor(0xffffffff);
        GradientDrawable vertical = new GradientDrawable();
        vertical.setColor(0xffffffff);

        LayerDrawable layer = new LayerDrawable(new Drawable[]{circle, horizontal, vertical});
        // The plus is half the circle wide and a twelfth of it thick.
        int arm = size / 4;
        // For size 88, arm = 22 and bar = (88 - 7) / 2 = 40, so the horizontal bar is 44 wide and
        // 8 tall. max(1, ...) keeps the thickness term at least 1 when size is under 12.
        int bar = (size - Math.max(1, size / 12)) / 2;
        layer.setLayerInset(1, arm, bar, arm, bar);
        layer.setLayerInset(2, bar, arm, bar, arm);
        return layer;
    }
}
