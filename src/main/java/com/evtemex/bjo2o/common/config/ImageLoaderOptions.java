/*
 * Builds the universal-image-loader display options for avatars. One options object is made from a
 * placeholder image and a corner radius, and optionsUserHeader holds the shared list-avatar
 * version. Because that field is built in a static initializer, UITools.init must have run before
 * this class is first touched.
 */
package com.evtemex.bjo2o.common.config;

import android.graphics.Bitmap;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.tools.UITools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * universal-image-loader 的显示选项：默认头像占位，内存和磁盘缓存，圆角显示。
 */
public class ImageLoaderOptions {

    /**
     * 默认用户头像
     */
    public static final int _DEF_USER_RES_ID = R.drawable.defalut_headpic_n;

    /**
     * 列表项头像（88 x 88 设计尺寸，显示为圆形）。Built when the class is first used, after
     * BaseApplication has called UITools.init.
     */
    public static DisplayImageOptions optionsUserHeader = buildDisplayImageOptions(_DEF_USER_RES_ID, UITools.XW(44));

    /**
     * @param defResId   加载中、地址为空和加载失败时显示的图片
     * @param roundPixel 圆角半径（像素），取边长一半即显示为圆形
     */
    public static DisplayImageOptions buildDisplayImageOptions(int defResId, int roundPixel) {
        // All three placeholder states use the same image. RGB_565 uses two bytes per pixel
        // instead of four and has no alpha channel, which halves the memory of cached bitmaps.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defResId)
                .showImageForEmptyUri(defResId)
                .showImageOnFail(defResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundPixel))
                .build();
    }
}
