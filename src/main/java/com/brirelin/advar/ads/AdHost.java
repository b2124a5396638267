/*
 * Combines placement filtering, event logging, ad data and promo sourcing with readiness, key
 * validation and tracking parameters.
 */
package com.brirelin.advar.ads;

import com.brirelin.promo.PromoSource;

public interface AdHost extends AdWhereFilter, AdEventLogger, AdVarDataProvider, PromoSource {

	public String getTrackingParams(long requestNumber);

	public boolean isReady();

	public boolean isValidKey(String key);

}
