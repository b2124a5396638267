// Stand-in for the AdBuddiz SDK's AdBuddiz (the static members InterstitialManager calls). No
// network and no ad: caching and showing both fail and report didFailToShowAd to the delegate,
// posted on the main looper.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdBuddiz {

	private static AdBuddizDelegate delegate;

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	/**
	 * Where the SDK downloads ads, this only reports didFailToShowAd with NO_AD_AVAILABLE.
	 */
	public static void cacheAds(Activity activity) {
		fail();
	}

	public static void showAd(Activity activity) {
		fail();
	}

	public static void onDestroy() {
	}

	private static void fail() {
		final AdBuddizDelegate target = delegate;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.didFailToShowAd(AdBuddizError.NO_AD_AVAILABLE);
				}
			});
		}
	}
}
