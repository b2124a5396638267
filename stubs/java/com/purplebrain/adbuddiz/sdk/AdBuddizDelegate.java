// Stand-in for the AdBuddiz SDK's AdBuddizDelegate: the callbacks InterstitialManager implements.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {

	void didCacheAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didHideAd();
}
