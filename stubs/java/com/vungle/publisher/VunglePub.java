// Stand-in for the Vungle SDK's VunglePub (the members InterstitialManager calls). No network
// and no video: playAd() reports the ad as unavailable to the event listener, posted on the
// main looper.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

	private static VunglePub instance;

	private EventListener listener;

	public static synchronized VunglePub getInstance() {
		if (instance == null) {
			instance = new VunglePub();
		}
		return instance;
	}

	public boolean init(Context context, String appId) {
		// Reports success without using the context or the app id, so nothing is initialised.
		return true;
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public void playAd() {
		final EventListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onAdUnavailable("No ad available");
				}
			});
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
