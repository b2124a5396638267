// Stands in for the obfuscated image loading listener (≈ ImageLoadingListener): a(uri, view)
// started, a(uri, view, bitmap) complete, a(uri, view, reason) failed, b(uri, view) cancelled.
package com.b.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

public interface d {

	void a(String imageUri, View view);

	void a(String imageUri, View view, Bitmap loadedImage);

	void a(String imageUri, View view, b failReason);

	void b(String imageUri, View view);
}
