// Stand-in for the RevMob SDK's RevMobBanner: an empty view, since no ad ever loads.
package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

public class RevMobBanner extends View {

	public RevMobBanner(Context context) {
		super(context);
	}
}
