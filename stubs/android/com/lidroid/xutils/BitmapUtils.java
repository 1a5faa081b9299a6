/*
 * Working replacement for xUtils 2 (not served by any registry): the image loader type that
 * UIAdapter holds through BitmapHelp. The app calls no member but the constructor.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
