/*
 * Game activity base that ties a win-screen banner and an interstitial to the app's ad controller
 * and runs the win screen after a level ends. onCreate builds both managers and registers them as
 * listeners; the lifecycle callbacks forward to the interstitial; onDestroy tears both down,
 * unregisters them and clears the fields. onLevelEnd calls the interstitial and then showWinScreen
 * for a finished or skipped level. showWinScreen credits coins, shows the result dialog with a
 * delayed continue button, advances the round and loads the banner. isSequential hides the banner
 * and preloads the next interstitial.
 */
package com.brirelin.template;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.anclix.library.views.BannerAdView;
import com.brirelin.advar.ads.BannerManager;
import com.brirelin.advar.ads.InterstitialManager;
import com.brirelin.common.Constants;

public abstract class ASimpleGameActivity<T extends GameLevel> extends ABaseGameActivity<T> {
	private BannerManager bannerAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final LinearLayout bannerViewGroup = (LinearLayout) findViewById(R.id.admob_win_ll);
		// The banner manager is built first because the interstitial manager takes it as an
		// argument.
		bannerAd      = new BannerManager(this, bannerViewGroup, Constants.AD_WHERE.GAME_WIN_SCREEN_BANNER, getGameApp().getAdManager());
		interstitialAd = new InterstitialManager(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, this, getGameApp().getAdManager(), bannerAd);

		getGameApp().getAdManager().addListener(bannerAd);
		getGameApp().getAdManager().addListener(interstitialAd);
	}

	protected InterstitialManager interstitialAd;

	@Override
	public void onStart() {
		super.onStart();
		interstitialAd.onStart();
	}

	@Override
	public void onStop() {
		interstitialAd.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		bannerAd.onDestroy();
		interstitialAd.onDestroy();

		getGameApp().getAdManager().removeListener(bannerAd);
		getGameApp().getAdManager().removeListener(interstitialAd);

		bannerAd = null;
		interstitialAd = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		interstitialAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		interstitialAd.onResume();
		getGameApp().refreshAdState();
	}

	@Override
	public void onBackPressed() {
		// The interstitial gets the back press first. handleBackNavigation runs only when the
		// interstitial does not consume it.
		if(!interstitialAd.onBackPressed()) {
			handleBackNavigation();
		}
	}

	@Override
	protected void onLevelReady() {
		
	}

	@Override
	public ASimpleApplication getGameApp() {
		return (ASimpleApplication) getApplication();
	}

	public abstract float getReplayCoinsDivisor();

	private void divideReplayCoins() {
		// Only replay mode reduces the award. This runs inside winRunnable, so with a delay the
		// division happens when the screen appears.
		if(getGameApp().isReplayMode()) {
			float divisor = getReplayCoinsDivisor();
			// Divides the award by the divisor, truncated toward zero. A return of 2.0 turns
			// 30 coins into 15.
			coins = (int)(coins / divisor);
		}
	}

	public void showWinScreen() {
		// onLevelWon runs at once and only outside replay mode. Everything else waits in
		// winRunnable.
		if (!getGameApp().isReplayMode()) {
			onLevelWon();
		}
		Runnable winRunnable = new Runnable() {
			@Override
			public void run() {
				divideReplayCoins();
				// Coins are credited unless test mode is on with the round already completed. That
				// case shows 0 and a note instead of the amount.
				if(!getGameApp().isTestMode()
						|| !getGameApp().isRoundCompleted()) {
					getGameApp().changeCoins(coins);
				}
				AlphaAnimation aa = new AlphaAnimation(0.0f , 1.0f );
				aa.setDuration(400);
				roundEndDialog.setVisibility(View.VISIBLE);
				roundEndDialog.startAnimation(aa);

				// A BannerAdView filling adViewRoot is added when isAdsFreeBelow(300) holds.
				if(getGameApp().isAdsFreeBelow(300)) {
					adViewRoot.addView(new BannerAdView(getActivity(), null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				if(getGameApp().isTestMode()
						&& getGameApp().isRoundCompleted()) {
					dialogCoinsText.setText("0\n(" + getString(R.string.coins_per_level_have_been_obtained) + ")");
				} else {
					dialogCoinsText.setText(String.valueOf(coins));
				}

				// The button starts hidden so it cannot be pressed before the delay below runs
				// out.
				dialogContinueButton.setVisibility(View.INVISIBLE);

				// getContinueButtonDelay() is in ms. 0 shows the button at once.
				// Otherwise the full value applies when isAdsFreeBelow(100) holds, else a third,
				// so 3000 gives 1000.
				final int delay;
				if(getContinueButtonDelay() == 0) {
					dialogContinueButton.setVisibility(View.VISIBLE);
				} else {
					if(getGameApp().isAdsFreeBelow(100)) {
						delay = getContinueButtonDelay();
					} else {
						delay = getContinueButtonDelay() / 3;
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogContinueButton.setVisibility(View.VISIBLE);
						}
					}, delay);
				}
				// Round state changes only outside replay. The round is marked completed only when
				// the level is finished, not merely skipped, but it advances either way.
				if (!getGameApp().isReplayMode()) {
					if (currentLevel.isFinished()) {
						getGameApp().markRoundCompleted();
					}
					getGameApp().advanceRound();
				}
				try {
					// A last interstitial of type SELF_GAME is passed to the banner as null. Any
					// failure here is logged and the win screen stays up.
					bannerAd.loadBanner(interstitialAd.getLastAdType() == Constants.AD_TYPE.SELF_GAME
							? null
							: interstitialAd.getLastAdType());
				} catch (Exception e) {
					Log.e("varrav_tmplt", "ASimpleGameActivity: cannot manageWinScreenBanner in testWin  e:" + e, e);
				}
			}
		};
		// getWinScreenDelay() is in ms; 0 runs the win screen synchronously.
		if(getWinScreenDelay() == 0) {
			winRunnable.run();
		} else {
			handler.postDelayed(winRunnable, getWinScreenDelay());
		}
		
	}

	@Override
	protected void onLevelEnd() {
		// The interstitial is requested before the win screen, and neither runs unless the level
		// is finished or skipped.
		if(currentLevel.isFinishedOrSkipped()) {
			interstitialAd.callInterstitial();
			showWinScreen();
		}
	}

	@Override
	public boolean isSequential() {
		// Besides answering, this hides the banner, skips the next ad and preloads an
		// interstitial. It returns false in replay mode.
		try {
			bannerAd.hideBanner();
			interstitialAd.skipNextAd();
			interstitialAd.loadInterstitial();
		} catch (Exception e) {
			Log.e("varrav_tmplt", "ASimpleGameActivity: cannot unmanageWinScreenBanner in continueClicked e:" + e, e);
		}
		return !getGameApp().isReplayMode();
	}

	public abstract void handleBackNavigation();
}
