// Stand-in for the Chartboost SDK's ChartboostDefaultDelegate: the callbacks InterstitialManager
// overrides, each doing nothing by default.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public class ChartboostDefaultDelegate {

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public void didDismissInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didDismissMoreApps() {
	}

	public void didCloseMoreApps() {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
	}
}
