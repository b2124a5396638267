// Stand-in for the AdBuddiz SDK's AdBuddizError, the reason didFailToShowAd reports.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	/**
	 * Only this value exists here; the SDK's enum has more reasons.
	 */
	NO_AD_AVAILABLE
}
