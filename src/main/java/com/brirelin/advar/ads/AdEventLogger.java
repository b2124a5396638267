/*
 * Logs ad events, as category/action/label or as parallel parameter and value arrays.
 */
package com.brirelin.advar.ads;

public interface AdEventLogger {

	public void logAdEvent(String category, String action, String label);

	public void logAdEventArrays(String category, String[] params, String[] values);

}
