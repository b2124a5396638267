// Stand-in for Play Services Ads' AdView (obfuscated members: a(b_2) ≈ loadAd, a() ≈ destroy):
// an empty view; no ad ever loads, and the code sets no listener on it to tell.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(c adSize) {
	}

	public void a(b_2 request) {
	}

	public void a() {
	}
}
