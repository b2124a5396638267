// Stands in for the obfuscated display options (≈ DisplayImageOptions) with its builder a_2;
// it wraps Universal Image Loader 1.9.5's DisplayImageOptions.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static class a_2 {

		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/**
		 * ≈ showImageOnLoading.
		 */
		public a_2 a(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		/**
		 * ≈ showImageForEmptyUri.
		 */
		public a_2 b(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		/**
		 * ≈ showImageOnFail.
		 */
		public a_2 c(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		/**
		 * ≈ cacheInMemory.
		 */
		public a_2 a(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		/**
		 * ≈ cacheOnDisk.
		 */
		public a_2 b(boolean cacheOnDisk) {
			builder.cacheOnDisk(cacheOnDisk);
			return this;
		}

		/**
		 * ≈ bitmapConfig.
		 */
		public a_2 a(Bitmap.Config bitmapConfig) {
			builder.bitmapConfig(bitmapConfig);
			return this;
		}

		/**
		 * ≈ build.
		 */
		public c_2 a() {
			return new c_2(builder.build());
		}
	}
}
