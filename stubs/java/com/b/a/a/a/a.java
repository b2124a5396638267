// Stands in for the obfuscated disk cache (≈ DiskCache) that d_2.d() returns: a(uri) gives the
// cached file of an image through Universal Image Loader 1.9.5's disk cache.
package com.b.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public class a {

	private final DiskCache cache;

	public a(DiskCache cache) {
		this.cache = cache;
	}

	public File a(String imageUri) {
		return cache.get(imageUri);
	}
}
