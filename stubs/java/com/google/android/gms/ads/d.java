// Stand-in for Play Services Ads' obfuscated interstitial (≈ InterstitialAd: a(String) ad unit,
// a(a_2) listener, a(b_2) load, a() show). No network and no ad: a load reports a failure to the
// listener's a(int), posted on the main looper; show has nothing to display.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d {

	private static final int ERROR_CODE_NO_FILL = 3;

	private a_2 listener;

	public d(Context context) {
	}

	public void a(String adUnitId) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(b_2 request) {
		final a_2 target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.a(ERROR_CODE_NO_FILL);
				}
			});
		}
	}

	public void a() {
	}
}
