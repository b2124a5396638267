package com.brirelin.advar.ads;

/**
 * Receives ad analytics events, keyed by category and placement.
 */
public interface AdEventLogger {

	public void logAdEvent(String category, String where, String adAnalytics);

	public void logAdEventArrays(String categoryShow, String[] wheres, String[] analytics);

}
