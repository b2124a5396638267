// Stand-in for the anclix library's PromoManager. This build has no promo source of the
// library's own, so refresh() has nothing to fetch and only logs the request.
package com.anclix.library;

public class PromoManager {

	private static PromoManager instance;

	public static synchronized PromoManager getInstance() {
		if (instance == null) {
			instance = new PromoManager();
		}
		return instance;
	}

	public void refresh() {
		Logger.debug("promo refresh");
	}
}
