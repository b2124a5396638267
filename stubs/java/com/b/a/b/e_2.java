// Stands in for the obfuscated loader configuration (≈ ImageLoaderConfiguration) with its
// builder a_2; it wraps Universal Image Loader 1.9.5's ImageLoaderConfiguration.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {

	final ImageLoaderConfiguration config;

	e_2(ImageLoaderConfiguration config) {
		this.config = config;
	}

	public static class a_2 {

		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/**
		 * ≈ memoryCacheExtraOptions(maxWidth, maxHeight).
		 */
		public a_2 a(int maxImageWidth, int maxImageHeight) {
			builder.memoryCacheExtraOptions(maxImageWidth, maxImageHeight);
			return this;
		}

		/**
		 * ≈ build.
		 */
		public e_2 a() {
			return new e_2(builder.build());
		}
	}
}
