/*
 * Writes debug log lines under one tag; null text logs as "null".
 */
package com.galnotra.utils;

import android.util.Log;

public class DebugUtils {

	private static final String TAG = "galnotra";

	public static void myLog(String text) {
		Log.d(TAG, String.valueOf(text));
	}
}
