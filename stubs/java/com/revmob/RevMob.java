// Stand-in for the RevMob SDK's RevMob (the members BannerManager and InterstitialManager call).
// No network and no ad: a fullscreen never loads and reports that to its listener, posted on
// the main looper; a banner is an empty view.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public static RevMob start(Activity activity, String appId) {
		return new RevMob();
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		return createFullscreen(activity, null, listener);
	}

	/**
	 * Instead of loading an ad, this reports onRevMobAdNotReceived on the main looper; the
	 * placement id is ignored.
	 */
	public RevMobFullscreen createFullscreen(Activity activity, String placementId, final RevMobAdsListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onRevMobAdNotReceived("No ad available");
				}
			});
		}
		return new RevMobFullscreen();
	}

	public RevMobBanner createBanner(Activity activity) {
		return new RevMobBanner(activity);
	}

	public RevMobBanner createBanner(Activity activity, String placementId) {
		return new RevMobBanner(activity);
	}
}
