// Stand-in for the anclix library's LibraryInitializer. Nothing in this build reads the
// library's settings, so init only logs the key it was given.
package com.anclix.library;

import android.content.Context;

public class LibraryInitializer {

	public static void init(Context context, String key) {
		Logger.debug("library initialized, key: " + key);
	}
}
