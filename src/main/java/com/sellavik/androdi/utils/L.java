/*
 * Static logging wrappers that write to the Android log under one fixed tag, only while
 * isPrintlnLog is true. The flag starts false, so by default nothing is logged.
 */
package com.sellavik.androdi.utils;

import android.util.Log;

public class L {

	private static boolean isPrintlnLog = false;
	private static String TAG = "UN";

	public static void i(String msg) {
		System.out.println();
		if (isPrintlnLog)
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (isPrintlnLog)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isPrintlnLog)
			Log.v(TAG, msg);
	}

	public static void d(String msg) {
		if (isPrintlnLog)
			Log.d(TAG, msg);
	}

	public static void w(String msg) {
		if (isPrintlnLog)
			Log.w(TAG, msg);
	}
}
