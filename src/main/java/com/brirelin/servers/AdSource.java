package com.brirelin.servers;

/**
 * AdManager's weighting treats a SELF_GAME part as loaded only when isRewardAvailable is true for
 * its package id.
 */
public interface AdSource {
	public void refresh();

	public boolean isRewardAvailable(String packageId);

	public boolean trackPromoInstall(String packageId, int reward, String appName, String whereId);
}
