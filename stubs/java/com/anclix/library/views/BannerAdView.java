// Stand-in for the anclix library's BannerAdView: an empty view, since no ad ever loads.
package com.anclix.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdView extends View {

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
