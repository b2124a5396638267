// Stand-in for the Chartboost SDK's CBError with its nested CBImpressionError, the reason a
// failed load reports.
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		/**
		 * Only this reason exists here; the SDK's enum has more.
		 */
		NO_AD_FOUND
	}
}
