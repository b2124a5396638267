/*
 * A plain holder with no checks. setPart and setView are independent, so a slot can be loaded
 * while it has no view yet, and clear empties both.
 */
package com.brirelin.advar.ads.banner;

import android.view.View;

import com.brirelin.common.ads.storage.v2.AdPart;

/**
 * The part a BannerManager shows and the view it made for it, if any. The slot counts as loaded
 * from the moment a part is set until clear.
 */
public class BannerSlot {

	private AdPart part;
	private View view;

	public AdPart getPart() {
		return part;
	}

	public void setPart(AdPart part) {
		this.part = part;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public boolean isLoaded() {
		return part != null;
	}

	public void clear() {
		part = null;
		view = null;
	}

	@Override
	public String toString() {
		return "BannerSlot{part=" + part + ", view=" + view + "}";
	}
}
