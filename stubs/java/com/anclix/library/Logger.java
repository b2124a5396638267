// Stand-in for the anclix library's Logger: debug and error lines go to android.util.Log.
package com.anclix.library;

import android.util.Log;

public class Logger {

	private static final String TAG = "anclix";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
