/*
 * Exposes one AdVarData getter, which AdHost extends to supply that data.
 */
package com.brirelin.advar.ads;

import com.brirelin.common.ads.storage.v2.AdVarData;

public interface AdVarDataProvider {

	public AdVarData getAdVarData();

}
