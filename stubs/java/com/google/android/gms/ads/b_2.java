// Stand-in for Play Services Ads' obfuscated ad request (≈ AdRequest) with its builder a_2
// (a() ≈ build).
package com.google.android.gms.ads;

public class b_2 {

	public static class a_2 {

		public b_2 a() {
			return new b_2();
		}
	}
}
