/*
 * Static helpers only. There are two event loggers, the three-string form wrapping its pair in
 * arrays for the array form. The asset bitmap loader logs failures instead of throwing.
 */
package com.bravaren.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import org.zalteno.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands events to FlurryAgent: the category is the event, the action/label pairs its parameters.
 */
public class Analytics {

	public static void logEvent(String category, String action, String label) {
		logEvent(category, new String[]{action}, new String[]{label});
	}

	public static void logEvent(String category, String[] params, String[] values) {
		Map<String, String> map = new HashMap<String, String>();
		// values must be at least as long as params, or the indexing throws; a repeated param
		// keeps its last value.
		for (int i = 0; i < params.length; i++) {
			map.put(params[i], values[i]);
		}
		FlurryAgent.logEvent(category, map);
	}

	/**
	 * Returns null when the asset cannot be read or decoded.
	 */
	public static Bitmap loadAssetBitmap(Context context, String name) {
		InputStream input = null;
		try {
			input = context.getAssets().open(name);
			// decodeStream gives null for data it cannot decode, and that null is returned as is.
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			Log.e("varrav_tmplt", "cannot loadAssetBitmap name:" + name + " e:" + e);
			return null;
		} finally {
			// The stream goes to closeQuietly on every path, after success or an IOException.
			StreamUtils.closeQuietly(input);
		}
	}
}
