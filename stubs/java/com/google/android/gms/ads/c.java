// Stand-in for Play Services Ads' obfuscated ad size (≈ AdSize); a ≈ the banner size.
package com.google.android.gms.ads;

public class c {

	public static final c a = new c();
}
