// Stand-in for the MobFox SDK's banner AdView: an empty view whose banner load fails at once;
// the failure reaches the listener set on it (b_2.b()), posted on the main looper. c() releases.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.b_2;

public class AdView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private b_2 listener;

	private final Runnable loadFailed = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.b();
			}
		}
	};

	/**
	 * This stub ignores the url and publisher id, which the SDK view requests its banner with.
	 */
	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		handler.post(loadFailed);
	}

	public void setAdListener(b_2 listener) {
		this.listener = listener;
	}

	public void c() {
		handler.removeCallbacks(loadFailed);
		listener = null;
	}
}
