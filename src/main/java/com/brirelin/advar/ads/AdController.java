/*
 * Declares what the ad code asks of its configuration: per-network app keys, placement enablement
 * and ad-part choice, retry, preload and fail-count switches, the show-delay range, server
 * key/value pairs, listener registration and reset.
 */
package com.brirelin.advar.ads;

import android.app.Activity;

import com.brirelin.servers.AdSource;
import com.brirelin.common.Constants;
import com.brirelin.common.ads.storage.v2.AdAppKey;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdVarData;
import com.brirelin.common.rest.ServerChooser;

import java.util.Set;

public interface AdController {

	public AdAppKey getAdAppKey(Constants.AD_TYPE adType);

	public String getBlankBannerType();

	public String getBlankBannerUrl();

	public ServerChooser getServerChooser();

	public String getPackageName();

	public boolean isAdWhereEnabled(Constants.AD_WHERE where);

	public AdVarData getAdVarData();

	/**
	 * InterstitialManager passes the types to skip as blackList, null for none, and always the
	 * DEVIDE process.
	 */
	public AdPart getAdPart(Constants.AD_WHERE where, Set<Constants.AD_TYPE> blackList, Constants.NOT_REWARDABLE_PROCESS process);

	public String getAdKeyForWhere(Constants.AD_WHERE where, Constants.AD_TYPE adType);

	public boolean isRetryEnabled();

	public boolean isPreloadEnabled();

	public boolean isDebug();

	public boolean usePcBanners();

	public boolean isFailCountEnabled();

	/**
	 * InterstitialManager delays a parked show by a random time in milliseconds between
	 * getMinDelay and getMaxDelay.
	 */
	public int getMinDelay();

	public int getMaxDelay();

	public void showPrivacyDialog(Activity activity, int region);

	public void setServerValue(String key, String value);

	public AdSource getAdDelegate();

	public void addListener(AdControllerListener listener);

	public void removeListener(AdControllerListener listener);

	public String getTrackingParams(long requestNumber);

	public String getServerValue(String key);

	public void reset();

}
