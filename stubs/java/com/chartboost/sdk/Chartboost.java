// Stand-in for the Chartboost SDK's Chartboost (the members InterstitialManager calls).
// No network and no ad: every cache or show request reports a failed load to the delegate,
// posted on the main looper, so the caller's fallback and retry code runs.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	private static Chartboost instance;

	private ChartboostDefaultDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (instance == null) {
			instance = new Chartboost();
		}
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDefaultDelegate delegate) {
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/**
	 * No ad is ever shown, so there is nothing to close.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Unlike the SDK, which fetches an ad over the network, this never caches one: the delegate
	 * hears NO_AD_FOUND on a later turn of the main looper.
	 */
	public void cacheInterstitial() {
		failInterstitial();
	}

	public void showInterstitial() {
		failInterstitial();
	}

	public void cacheMoreApps() {
		failMoreApps();
	}

	public void showMoreApps() {
		failMoreApps();
	}

	private void failInterstitial() {
		final ChartboostDefaultDelegate target = delegate;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.didFailToLoadInterstitial("Default", CBError.CBImpressionError.NO_AD_FOUND);
				}
			});
		}
	}

	private void failMoreApps() {
		final ChartboostDefaultDelegate target = delegate;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND);
				}
			});
		}
	}
}
