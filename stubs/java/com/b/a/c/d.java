// Stands in for the obfuscated storage helper (≈ StorageUtils): a(context) gives the image
// cache folder through Universal Image Loader 1.9.5, creating it when missing.
package com.b.a.c;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class d {

	public static File a(Context context) {
		return StorageUtils.getCacheDirectory(context);
	}
}
