/*
 * Main-menu activity base that shows the ad manager's privacy dialog on creation when the app
 * requires it. It hides the get_money view in onStart when the app reports ready, refreshes ad
 * state on resume, and shows a hint image chosen by locale.
 */
package com.brirelin.template;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bravaren.template.Analytics;
import com.bravaren.template.MainActivity;
import com.brirelin.common.locale.LocaleUtils;

public abstract class ASimpleMainActivity<T> extends MainActivity {

	protected ASimpleApplication getSimpleApplication() {
		return (ASimpleApplication) getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A failure while checking for or showing the privacy dialog is logged, and creation
			// continues.
			if(getSimpleApplication().isPrivacyDialogNeeded()) {
				getSimpleApplication().getAdManager().showPrivacyDialog(this, getSimpleApplication().getPrivacyDialogRegion());
			}
		} catch (Exception e) {
			Log.e("TPLT varrav:", "while tryToCallPrivacyDialog e:" + e, e);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart(){
		// The get_money view is hidden before super.onStart, and only when the application's
		// isReady() holds.
		getSimpleApplication().hideViewIfAllowed(findViewById(R.id.get_money));
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		getSimpleApplication().refreshAdState();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void showHint() {
		hintView.setVisibility(View.VISIBLE);
		Bitmap bmpHint = null;
		String localeStr = LocaleUtils.getLocale(this.getSimpleApplication());
		// A "ru" locale tries hint_ru.png and falls back to hint.png. If neither loads, a null
		// bitmap is set.
		if("ru".equals(localeStr)) {
			bmpHint = Analytics.loadAssetBitmap(this, "hint_ru.png");
			if(bmpHint == null) {
				bmpHint = Analytics.loadAssetBitmap(this, "hint.png");
			}
		} else {
			bmpHint = Analytics.loadAssetBitmap(this, "hint.png");
		}
		hintImageView.setImageBitmap(bmpHint);
	}
}
