// Stand-in for the MobFox SDK's obfuscated interstitial manager (the members InterstitialManager
// calls: a(b_2) listener, b() request, c() is loaded, d() show, a() release). No network and no
// ad: a request reports "no ad" through the listener's b(), posted on the main looper.
package com.adsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {

	private b_2 listener;

	/**
	 * This stub ignores every argument, which the SDK's manager requests its ads with.
	 */
	public c(Context context, String requestUrl, String publisherId, boolean includeLocation) {
	}

	public void a(b_2 listener) {
		this.listener = listener;
	}

	public void b() {
		final b_2 target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.b();
				}
			});
		}
	}

	public boolean c() {
		return false;
	}

	public void d() {
	}

	public void a() {
		listener = null;
	}
}
