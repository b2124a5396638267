package com.brirelin.template.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class FontCache
{
	/**
	 * Shared by all callers for the life of the process. Two threads missing the same name at once
	 * may each create the font, and the later put wins.
	 */
	private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * get typeface fontName instance out of cache or create it from the assets if not present
	 * @param fontName asset path of the font
	 * @return cached or new Typeface, or null if it cannot be created
	 */
	public static Typeface getTypeface(String fontName, Context context)
	{
		// Hashtable throws NullPointerException for a null key, so fontName must not be null.
		Typeface typeface = cache.get(fontName);  // try getting the stored typeface fontName out of cache

		if(typeface == null)    // create a new typeface if it's missing in the cache
		{
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), fontName);
			}
			catch (Exception e) {
				Log.e("varrav_tmplt", "FontCache get name:" + fontName + " e:" + e, e);
				// Failures are not cached, so every later call retries loading from the assets.
				return null;
			}

			cache.put(fontName, typeface);  // store the new typeface fontName into cache
		}

		return typeface;
	}
}
