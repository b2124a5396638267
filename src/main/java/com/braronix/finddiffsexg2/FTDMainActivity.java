/*
 * Fills in the menu texts from string resources. It names the template's levels screen as its
 * levels activity, the same class FTDApplication returns.
 */
package com.braronix.finddiffsexg2;

import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeMainActivity;

/**
 * The game's main menu, the launcher.
 */
public class FTDMainActivity extends FTD3LikeMainActivity {

	@Override
	public String getGameName() {
		return getString(R.string.menu_game_name);
	}

	@Override
	public String getProgressTitle() {
		return getString(R.string.menu_game_progress_title);
	}

	@Override
	public Class getLevelsActivityClass() {
		return FTD3LikeLevelsActivity.class;
	}

	/**
	 * The menu shows nothing beyond the template's notices.
	 */
	@Override
	public void updateExtras() {
	}
}
