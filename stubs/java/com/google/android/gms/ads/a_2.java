// Stand-in for Play Services Ads' obfuscated ad listener (≈ AdListener) that InterstitialManager
// extends: d() ≈ loaded, a() ≈ closed, a(int) ≈ failed to load with an error code.
package com.google.android.gms.ads;

public class a_2 {

	public void d() {
	}

	public void a() {
	}

	public void a(int errorCode) {
	}
}
