// Stands in for the obfuscated fade-in displayer (≈ FadeInBitmapDisplayer): a(view, millis)
// fades the view in through Universal Image Loader 1.9.5.
package com.b.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b {

	public static void a(View view, int durationMillis) {
		FadeInBitmapDisplayer.animate(view, durationMillis);
	}
}
