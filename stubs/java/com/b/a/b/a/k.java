// Stands in for the obfuscated empty loading listener (≈ SimpleImageLoadingListener): every
// callback of d does nothing until overridden.
package com.b.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

public class k implements d {

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void a(String imageUri, View view, b failReason) {
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
