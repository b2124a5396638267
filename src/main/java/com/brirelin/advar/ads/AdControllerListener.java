/*
 * Receives an AdController after it changes; InterstitialManager then starts newly configured
 * SDKs.
 */
package com.brirelin.advar.ads;

public interface AdControllerListener {

	public void onAdControllerChanged(AdController adController);

}
