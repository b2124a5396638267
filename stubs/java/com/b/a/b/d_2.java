// Stands in for the obfuscated image loader (≈ ImageLoader) that BannerManager, EndPackPromo and
// LevelListAdapter call; it hands every call on to Universal Image Loader 1.9.5.
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.b;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

	private static d_2 instance;

	private final ImageLoader loader;

	/**
	 * A loader of its own, apart from the shared one a() returns.
	 */
	public d_2() {
		this(new ImageLoader() {});
	}

	private d_2(ImageLoader loader) {
		this.loader = loader;
	}

	/**
	 * The shared loader (≈ getInstance).
	 */
	public static synchronized d_2 a() {
		if (instance == null) {
			instance = new d_2(ImageLoader.getInstance());
		}
		return instance;
	}

	/**
	 * ≈ init; a loader already set up keeps its first configuration.
	 */
	public void a(e_2 config) {
		loader.init(config.config);
	}

	/**
	 * ≈ stop: drops the running and queued loads.
	 */
	public void c() {
		loader.stop();
	}

	/**
	 * ≈ displayImage(uri, imageView, options).
	 */
	public void a(String uri, ImageView imageView, c_2 options) {
		loader.displayImage(uri, imageView, options.options);
	}

	/**
	 * ≈ displayImage(uri, imageView, options, listener).
	 */
	public void a(String uri, ImageView imageView, c_2 options, com.b.a.b.a.d listener) {
		loader.displayImage(uri, imageView, options.options, wrap(listener));
	}

	/**
	 * ≈ loadImage(uri, options, listener).
	 */
	public void a(String uri, c_2 options, com.b.a.b.a.d listener) {
		loader.loadImage(uri, options.options, wrap(listener));
	}

	/**
	 * ≈ getDiskCache.
	 */
	public com.b.a.a.a.a d() {
		return new com.b.a.a.a.a(loader.getDiskCache());
	}

	private static ImageLoadingListener wrap(final com.b.a.b.a.d listener) {
		if (listener == null) {
			return null;
		}
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.a(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.a(imageUri, view, new b(failReason));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.a(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.b(imageUri, view);
			}
		};
	}
}
