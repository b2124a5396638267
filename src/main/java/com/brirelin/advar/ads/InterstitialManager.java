/*
 * Drives full-screen ads for one placement across several ad SDKs, taking each ad part from the
 * AdController and reacting to SDK callbacks. The constructor sets up the SDKs and, when
 * preloading is on, preloads: preloadInterstitial picks a part and calls showAd while isPreloading
 * is set, so showAd and the listeners fetch the ad but park its show in pendingShow.
 * callInterstitial first tries that parked show through tryShowPreloaded, else loads and shows a
 * fresh part. Load failures go to onAdFailedToLoad, which retries with the failed types
 * blacklisted, and dismiss callbacks preload the next ad. The activity forwards its lifecycle and
 * back presses; after onDestroy the load, preload and show methods return at once.
 */
package com.brirelin.advar.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.chartboost.sdk.Model.CBError;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.brirelin.advar.ads.events.AdEventListener;
import com.brirelin.common.Constants;
import com.brirelin.common.ads.storage.v2.AdAppKey;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdSelfPromoInterstitialToDialogPart;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class InterstitialManager implements AdControllerListener {

	private RevMob revMob;
	private RevMobFullscreen revMobFullscreen;
	private Chartboost chartboost;
	private com.adsdk.sdk.c mobFox;
	private VunglePub vungle;
	protected com.google.android.gms.ads.d adMobInterstitial;

	/**
	 * Bound to the looper of the constructing thread; carries delayed parked shows and is cleared
	 * in onDestroy.
	 */
	protected Handler handler;
	/**
	 * Failures counted since the last callInterstitial or give-up; onAdFailedToLoad stops retrying
	 * once it exceeds 3.
	 */
	private int failCount = 0;
	private Constants.AD_WHERE where;
	private Activity activity;
	private AdEventListener eventListener;
	private AdController adController;
	/**
	 * Wall-clock millis when the last preload began; it stays 0 until a preload runs.
	 */
	private long preloadStartTime;
	/**
	 * Set by skipNextAd and cleared by callInterstitial; with fail counting on it makes canShowAd
	 * refuse.
	 */
	private boolean skipNext = false;
	/**
	 * True from preloadInterstitial until a show request or a give-up; while set, showAd and the
	 * listeners store the show in pendingShow instead of displaying it.
	 */
	private boolean isPreloading = false;
	private boolean revMobShowing = false;
	private boolean adBuddizShowing = false;
	/**
	 * The parked show for the preloaded ad; preloadInterstitial clears it and tryShowPreloaded
	 * consumes it.
	 */
	private Runnable pendingShow;
	protected FrameLayout adContainer;
	protected Random random;
	/**
	 * Part most recently chosen to show; getLastAdType reads its type and the error logs print it.
	 */
	private AdPart lastInterstitialAd;
	/**
	 * Part chosen by the current preload, null when none is held; preloadIfNeeded only starts a
	 * preload while it is null.
	 */
	private AdPart preloadedInterstitialAd;
	/**
	 * Types that failed in the current retry chain, passed as the blacklist to the next attempt.
	 */
	private Set<Constants.AD_TYPE> failedTypes;
	/**
	 * One EndPackPromo per dialog placement, created on demand by getDialogManager and destroyed
	 * in onDestroy.
	 */
	private Map<Constants.AD_WHERE, EndPackPromo> dialogManagers;
	/**
	 * Types whose SDK setup got as far as being marked; initAdSdks skips them, and onPause and
	 * onResume check the Vungle entry.
	 */
	private Set<Constants.AD_TYPE> initializedTypes;
	/**
	 * Set by onDestroy; the init, load, preload and show paths return at once when it is true.
	 */
	private boolean destroyed;

	public InterstitialManager(Constants.AD_WHERE where, Activity activity, AdController adController,
			AdEventListener eventListener) {
		super();
		this.where = where;
		this.activity = activity;
		this.adController = adController;
		this.eventListener = eventListener;

		destroyed = false;
		handler = new Handler();
		random = new Random(System.currentTimeMillis());
		failedTypes = new HashSet<>();
		dialogManagers = new HashMap<>();
		adContainer = new FrameLayout(this.activity);
		initializedTypes = new HashSet<>();
		// The sets and maps above are created first because both calls read them, and SDK setup
		// precedes the preload so the chosen part can reach a started SDK.
		initAdSdks();
		loadInterstitial();
	}

	/**
	 * Returns the cached EndPackPromo for dialogWhere, creating and caching one on first use; a
	 * null placement gives null, which callers log and handle by blacklisting SELF_GAME.
	 */
	private EndPackPromo getDialogManager(Constants.AD_WHERE dialogWhere) {
		EndPackPromo dialogManager = null;
		if (dialogWhere != null) {
			dialogManager = dialogManagers.get(dialogWhere);
			if (dialogManager == null) {
				dialogManager = new EndPackPromo(dialogWhere, activity, adController, null, null);
				dialogManagers.put(dialogWhere, dialogManager);
			}
		}
		return dialogManager;
	}

	public boolean isInitialized(Constants.AD_TYPE adType) {
		return initializedTypes.contains(adType);
	}

	public void markInitialized(Constants.AD_TYPE adType) {
		initializedTypes.add(adType);
	}

	/**
	 * Each SDK is set up in its own try block so one failure does not stop the rest, and a type is
	 * marked only after its setup calls return, so a later call from onAdControllerChanged retries
	 * the unmarked ones.
	 */
	public void initAdSdks() {
		if (destroyed) return;
		try {
			Constants.AD_TYPE adType = Constants.AD_TYPE.CHARTBOOST;
			if (!isInitialized(adType)) {
				AdAppKey aak = adController.getAdAppKey(adType);
				if (aak != null) {
					chartboost = Chartboost.sharedChartboost();
					chartboost.onCreate(activity, aak.getKey(), aak.getKey2(), new ChartboostListener());
					markInitialized(adType);
				}
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onCreate cannot Chartboost e:" + e, e);
		}
		try {
			Constants.AD_TYPE adType = Constants.AD_TYPE.REVMOB;
			if (!isInitialized(adType)) {
				AdAppKey aak = adController.getAdAppKey(adType);
				if (aak != null) {
					// RevMob starts with or without a configured key, so it is marked initialized
					// either way.
					revMob = RevMob.start(activity, aak.getKey());
				} else {
					revMob = RevMob.start(activity);
				}
				markInitialized(adType);
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onCreate cannot RevMob e:" + e, e);
		}
		try {
			Constants.AD_TYPE adType = Constants.AD_TYPE.MOBFOX;
			if (!isInitialized(adType)) {
				AdAppKey aak = adController.getAdAppKey(adType);
				if (aak != null) {
					mobFox = new com.adsdk.sdk.c(activity, "http://my.mobfox.com/request.php", aak.getKey(), true);
					mobFox.a(new MobFoxListener());
					markInitialized(adType);
				}
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onCreate cannot MobFox e:" + e, e);
		}
		try {
			Constants.AD_TYPE adType = Constants.AD_TYPE.ADBUDDIZ;
			if (!isInitialized(adType)) {
				AdAppKey aak = adController.getAdAppKey(adType);
				if (aak != null) {
					// adBuddizShowing starts false so didFailToShowAd is ignored until a real
					// show.
					adBuddizShowing = false;
					AdBuddiz.setPublisherKey(aak.getKey());
					AdBuddiz.setDelegate(new AdBuddizListener());
					AdBuddiz.cacheAds(activity);
					markInitialized(adType);
				}
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onCreate cannot AdBuddiz e:" + e, e);
		}
		try {
			Constants.AD_TYPE adType = Constants.AD_TYPE.VUNGLE;
			if (!isInitialized(adType)) {
				// The Vungle instance is fetched before the key check, and the type is marked,
				// even when init returns false, only when a key exists.
				vungle = VunglePub.getInstance();
				AdAppKey aak = adController.getAdAppKey(adType);
				if (aak != null) {
					if (!vungle.init(activity, aak.getKey())) {
						Log.e("adlib sample", "InterstitialManager: onCreate VunglePub !inited");
					}
					vungle.setEventListener(new VungleListener());
					markInitialized(adType);
				}
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onCreate cannot VunglePub.init e:" + e, e);
		}
	}

	public void loadInterstitial() {
		preloadIfNeeded(null);
	}

	/**
	 * Starts a preload only when preloading is enabled and no preloaded part is held, so repeated
	 * dismiss callbacks do not start a second preload over a held one.
	 */
	private void preloadIfNeeded(final Set<Constants.AD_TYPE> blackList) {
		if (adController.isPreloadEnabled() && preloadedInterstitialAd == null) {
			preloadInterstitial(blackList);
		}
	}

	/**
	 * Only the Chartboost SDK is told about start and stop here.
	 */
	public void onStart() {
		try {
			if (chartboost != null) {
				chartboost.onStart(activity);
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: cannot Chartboost in onStart e:" + e, e);
		}
	}

	public void onStop() {
		try {
			if (chartboost != null) {
				chartboost.onStop(activity);
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onStop Chartboost lastInterstitialAdData: "
					+ lastInterstitialAd + " e:" + e, e);
		}
	}

	/**
	 * Destroys each dialog manager and the Chartboost, MobFox and AdBuddiz SDKs in separate try
	 * blocks, and drops the activity last because those teardown calls still pass it.
	 */
	public void onDestroy() {
		destroyed = true;
		// a show still waiting for its delay is dropped
		handler.removeCallbacksAndMessages(null);
		try {
			for (EndPackPromo dialogManager : dialogManagers.values()) {
				dialogManager.onDestroy();
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onStop !dialogManager.onDestroy lastInterstitialAdData: "
					+ lastInterstitialAd + " e:" + e, e);
		}
		try {
			if (chartboost != null) {
				chartboost.onDestroy(activity);
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onDestroy Chartboost lastInterstitialAdData: "
					+ lastInterstitialAd + " e:" + e, e);
		}
		try {
			if (mobFox != null) {
				mobFox.a();
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onDestroy MobFox lastInterstitialAdData: "
					+ lastInterstitialAd + " e:" + e, e);
		}
		try {
			AdBuddiz.onDestroy();
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onDestroy AdBuddiz lastInterstitialAdData: "
					+ lastInterstitialAd + " e:" + e, e);
		}
		activity = null;
	}

	/**
	 * Keyed on the initialized mark rather than on vungle being non-null, since vungle is assigned
	 * even when no key was found.
	 */
	public void onPause() {
		try {
			if (isInitialized(Constants.AD_TYPE.VUNGLE)) {
				vungle.onPause();
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onPause e:" + e, e);
		}
	}

	public void onResume() {
		try {
			if (isInitialized(Constants.AD_TYPE.VUNGLE)) {
				vungle.onResume();
			}
		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: onResume vu e:" + e, e);
		}
	}

	/**
	 * Returns Chartboost's answer to the back press, or false when Chartboost was never set up.
	 */
	public boolean onBackPressed() {
		if (chartboost != null) {
			return chartboost.onBackPressed();
		}
		return false;
	}

	public Constants.AD_TYPE getLastAdType() {
		return (lastInterstitialAd != null ? lastInterstitialAd.getAdType() : null);
	}

	/**
	 * With fail counting enabled, makes canShowAd refuse shows until callInterstitial resets the
	 * flag.
	 */
	public void skipNextAd() {
		skipNext = true;
	}

	/**
	 * Chooses a part and shows it at once: clearing the preload state first makes showAd and the
	 * listeners display rather than park. SELF_GAME parts open an end-pack promo dialog, and when
	 * that cannot happen the method recurses with SELF_GAME added to the blacklist; SITE parts
	 * take no action.
	 */
	private void loadAndShowInterstitial(final Set<Constants.AD_TYPE> blackList) {
		if (destroyed) return;
		preloadedInterstitialAd = null;
		isPreloading = false;
		lastInterstitialAd = adController.getAdPart(where, blackList, Constants.NOT_REWARDABLE_PROCESS.DEVIDE);
		final Constants.AD_TYPE adType = lastInterstitialAd.getAdType();
		if (adType == null) {
			Log.e("adlib sample", "InterstitialManager loadAndShowInterstitial adType==null lastInterstitialAdData:"
					+ lastInterstitialAd);
			return;
		}
		switch (adType) {
		case SITE:
		{
			break;
		}
		case SELF_GAME: {
			if (lastInterstitialAd instanceof AdSelfPromoInterstitialToDialogPart) {
				final Constants.AD_WHERE dialogWhere = ((AdSelfPromoInterstitialToDialogPart) lastInterstitialAd)
						.getWhere();
				final EndPackPromo dialogManager = getDialogManager(dialogWhere);
				if (dialogManager != null) {
					// The promo returned is the one picked; a SITE result sends the choice back
					// with SELF_GAME blacklisted, anything else just preloads the next ad.
					final AdPart promo = dialogManager.showEndPackPromo(true);
					if (promo.getAdType() == Constants.AD_TYPE.SITE) {
						loadAndShowInterstitial(addType(blackList, adType));
					} else {
						loadInterstitial();
					}
				} else {
					Log.e("adlib sample",
							"InterstitialManager loadAndShowInterstitial no such dialogManager lastInterstitialAdData:"
									+ lastInterstitialAd + " dialogWhere:" + dialogWhere);
					loadAndShowInterstitial(addType(blackList, adType));
				}
			} else {
				Log.e("adlib sample",
						"InterstitialManager loadAndShowInterstitial no implementation lastInterstitialAdData:"
								+ lastInterstitialAd);
				loadAndShowInterstitial(addType(blackList, adType));
			}
			break;
		}
		default:
			showAd(lastInterstitialAd);
			break;
		}
	}

	/**
	 * Consumes a parked show from a preload, making the preloaded part the last part and clearing
	 * the preload state; returns false when nothing is parked so the caller loads anew.
	 */
	private boolean tryShowPreloaded() {
		if (pendingShow != null) {
			lastInterstitialAd = preloadedInterstitialAd;
			preloadedInterstitialAd = null;
			isPreloading = false;

			if (adController.isAdWhereEnabled(where)) {
				pendingShow = null;
			} else {

				// Delay in ms is min plus a random fraction of (max - min): with min 1000 and max
				// 3000 it falls in 1000 to 2999, and a result of 0 or less runs the show at once.
				int delay = adController.getMinDelay()
						+ (int) (random.nextFloat() * (adController.getMaxDelay() - adController.getMinDelay()));
				if (delay > 0) {
					handler.postDelayed(pendingShow, delay);
				} else {
					pendingShow.run();
				}
				pendingShow = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Resets skip and failure tracking, then uses a parked show, joins a preload begun under 10 s
	 * ago, or loads and shows a fresh part; exceptions are caught and logged.
	 */
	public void callInterstitial() {
		if (destroyed) return;
		try {
			skipNext = false;
			failCount = 0;
			failedTypes.clear();
			if (!tryShowPreloaded()) {
				boolean useAlreadyStartedPreloading = false;
				// For example, with preloading disabled preloadStartTime is still 0, so the
				// difference is the whole clock value and a fresh load follows.
				if (System.currentTimeMillis() - preloadStartTime < 10000) {
					useAlreadyStartedPreloading = true;
				}
				// a preload started less than 10 s ago is no longer held back and shows once loaded
				if (isPreloading && useAlreadyStartedPreloading) {
					preloadedInterstitialAd = null;
					isPreloading = false;
				} else {
					loadAndShowInterstitial(null);
				}
			}

		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: callInterstitial cannot call interstitial e:" + e, e);
		}
	}

	/**
	 * Chooses a part while marked as preloading, so showAd fetches the ad but parks the show. A
	 * SELF_GAME part parks a promo run only when its dialog manager has a reward promo; otherwise
	 * the preload recurses with SELF_GAME blacklisted.
	 */
	private void preloadInterstitial(final Set<Constants.AD_TYPE> blackList) {
		if (destroyed) return;
		try {
			preloadStartTime = System.currentTimeMillis();
			isPreloading = true;
			pendingShow = null;
			preloadedInterstitialAd = adController.getAdPart(where, blackList, Constants.NOT_REWARDABLE_PROCESS.DEVIDE);
			final Constants.AD_TYPE adType = preloadedInterstitialAd.getAdType();
			if (adType == null) {
				Log.e("adlib sample", "preloadedInterstitialAdData adType == null :" + preloadedInterstitialAd);
				return;
			}

			switch (adType) {
			case SITE:
			{
				break;
			}
			case SELF_GAME: {
				if (preloadedInterstitialAd instanceof AdSelfPromoInterstitialToDialogPart) {
					final Constants.AD_WHERE dialogWhere = ((AdSelfPromoInterstitialToDialogPart) preloadedInterstitialAd)
							.getWhere();
					final EndPackPromo dialogManager = getDialogManager(dialogWhere);
					if (dialogManager != null) {
						if (dialogManager.hasRewardPromo()) {
							setPendingShow(new Runnable() {
								@Override
								public void run() {
									// The parked run rechecks the promo at show time: a
									// non-SELF_GAME promo makes it load and show another part with
									// SELF_GAME blacklisted, else it only preloads the next.
									final AdPart promo = dialogManager.getPromo();
									final Constants.AD_TYPE promoType = promo.getAdType();
									if (promoType != Constants.AD_TYPE.SELF_GAME) {
										loadAndShowInterstitial(addType(blackList, adType));
									} else {
										loadInterstitial();
									}
								}
							});
						} else {
							preloadInterstitial(addType(blackList, adType));
						}
					} else {
						Log.e("adlib sample",
								"InterstitialManager preloadAndShowInterstitial no such dialogManager preloadedInterstitialAdData:"
										+ preloadedInterstitialAd + " dialogWhere:" + dialogWhere);
						preloadInterstitial(addType(blackList, adType));
					}
				} else {
					Log.e("adlib sample",
							"InterstitialManager preloadAndShowInterstitial no implementation preloadedInterstitialAdData:"
									+ preloadedInterstitialAd);
					preloadInterstitial(addType(blackList, adType));
				}
				break;
			}
			default:
				showAd(preloadedInterstitialAd);
				break;
			}

		} catch (Exception e) {
			Log.e("adlib sample", "InterstitialManager: preloadedInterstitialAdData e:" + e, e);
		}
	}

	/**
	 * Adds adType to the given set in place and returns it, so the caller's set, failedTypes
	 * included, grows; a null list yields a new one-element set.
	 */
	private Set<Constants.AD_TYPE> addType(final Set<Constants.AD_TYPE> blackList, final Constants.AD_TYPE adType) {
		Set<Constants.AD_TYPE> resultBlackList = blackList;
		if (resultBlackList == null) {
			resultBlackList = new HashSet<>();
			resultBlackList.add(adType);
		} else {
			resultBlackList.add(adType);
		}
		return resultBlackList;
	}

	/**
	 * Work is posted to the UI thread, and isPreloading is read when that runnable runs rather
	 * than when showAd is called, so its value then decides whether each SDK shows at once or
	 * parks the show.
	 */
	private void showAd(final AdPart adPart) {
		if (destroyed) return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String id = adPart.getId();
				final Constants.AD_TYPE adType = adPart.getAdType();
				if (adType == null) {
					Log.e("adlib sample",
							"InterstitialManager cannot addInterstitialAd null interstitialAdData:" + adPart);
					return;
				}
				switch (adType) {
				case ADMOB: {
					// The AdMob interstitial is created once and reused; the id of a later part is
					// not passed to it.
					if (null == adMobInterstitial) {
						adMobInterstitial = new com.google.android.gms.ads.d(activity);
						adMobInterstitial.a(id);
						adMobInterstitial.a(new AdMobListener());
					}
					com.google.android.gms.ads.b_2 adRequest = new com.google.android.gms.ads.b_2.a_2().a();
					adMobInterstitial.a(adRequest);
					break;
				}
				case VUNGLE:
					if (!isPreloading) {
						vungle.playAd();
					} else {
						setPendingShow(new Runnable() {
							@Override
							public void run() {
								vungle.playAd();
							}
						});
					}
					break;
				case CHARTBOOST:
					if (!isPreloading) {
						// Only the subtypes interstitial and moreApps are handled and any other
						// does nothing; while preloading, the ad is cached first and its show
						// parked.
						if ("interstitial".equals(adPart.getSubTypeId())) {
							chartboost.showInterstitial();
						} else if ("moreApps".equals(adPart.getSubTypeId())) {
							chartboost.showMoreApps();
						}
					} else {
						if ("interstitial".equals(adPart.getSubTypeId())) {
							chartboost.cacheInterstitial();
							setPendingShow(new Runnable() {
								@Override
								public void run() {
									chartboost.showInterstitial();
								}
							});
						} else if ("moreApps".equals(adPart.getSubTypeId())) {
							chartboost.cacheMoreApps();
							setPendingShow(new Runnable() {
								@Override
								public void run() {
									chartboost.showMoreApps();
								}
							});
						}
					}
					break;
				case REVMOB: {
					// RevMob is shown later from RevMobListener once the fullscreen is received; a
					// null id uses the overload without one.
					if (id != null) {
						revMobFullscreen = revMob.createFullscreen(activity, id, new RevMobListener());
					} else {
						revMobFullscreen = revMob.createFullscreen(activity, new RevMobListener());
					}
					break;
				}
				case MOBFOX: {
					mobFox.b();
					break;
				}
				case ADBUDDIZ: {
					if (!isPreloading) {
						// adBuddizShowing marks a real show so AdBuddizListener counts a failure
						// only then; while preloading it stays false until the parked show runs.
						adBuddizShowing = true;
						AdBuddiz.showAd(activity);
					} else {
						adBuddizShowing = false;
						setPendingShow(new Runnable() {
							@Override
							public void run() {
								adBuddizShowing = true;
								AdBuddiz.showAd(activity);
							}
						});
					}
					break;
				}
				default:
					Log.e("adlib sample",
							"InterstitialManager cannot addInterstitialAd unknown interstitialAdData:" + adPart);
					break;
				}

			}
		});
	}

	/**
	 * With fail counting disabled every show is allowed; with it enabled, shows are refused while
	 * preloading or after skipNextAd.
	 */
	private boolean canShowAd(Constants.AD_TYPE adType) {
		boolean result = true;
		if (adController.isFailCountEnabled()) {
			if (isPreloading) {
				result = false;
			} else if (skipNext) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onAdControllerChanged(AdController adController) {
		if (this.adController == adController) {
			initAdSdks();
		}
	}

	/**
	 * Chartboost may display only when not preloading and canShowAd agrees; dismissing an
	 * interstitial or more-apps screen preloads the next, and load failures go to
	 * onAdFailedToLoad.
	 */
	class ChartboostListener extends ChartboostDefaultDelegate {

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			boolean result = false;
			try {
				if (!isPreloading) {
					if (canShowAd(Constants.AD_TYPE.CHARTBOOST)) {
						result = true;
					}
				}
			} catch (Exception e) {
				Log.e("adlib sample", "InterstitialManager: shouldDisplayInterstitial chartboost interstitial e:" + e
						+ " isPreloading:" + isPreloading, e);
			}
			return result;
		}

		@Override
		public void didDismissInterstitial(String location) {
			loadInterstitial();
		}

		@Override
		public void didCloseInterstitial(String location) {}

		@Override
		public void didDismissMoreApps() {
			loadInterstitial();
		}

		@Override
		public void didCloseMoreApps() {}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			onAdFailedToLoad(Constants.AD_TYPE.CHARTBOOST);
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
			onAdFailedToLoad(Constants.AD_TYPE.CHARTBOOST);
		}
	}

	private void setPendingShow(Runnable pendingShow) {
		this.pendingShow = pendingShow;
	}

	/**
	 * d parks or runs the show depending on isPreloading, a() preloads the next ad, and a(int)
	 * reports a failure, ignoring the code.
	 */
	class AdMobListener extends com.google.android.gms.ads.a_2 {

		/**
		 * Shared show step: checks canShowAd again at run time and skips when the interstitial was
		 * never created.
		 */
		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				if (canShowAd(Constants.AD_TYPE.ADMOB)) {
					if (adMobInterstitial != null)
						adMobInterstitial.a();
				}
			}
		};

		@Override
		public void d() {
			try {
				if (isPreloading) {
					setPendingShow(showRunnable);
				} else {
					showRunnable.run();
				}
			} catch (Exception e) {
				Log.e("adlib sample", "InterstitialManager: onReceiveAd cannot show interstitial e:" + e
						+ " isPreloading:" + isPreloading, e);
			}
		}

		@Override
		public void a() {
			loadInterstitial();
		}

		@Override
		public void a(int errorCode) {
			onAdFailedToLoad(Constants.AD_TYPE.ADMOB);
		}
	}

	/**
	 * Acts only when retry is enabled: failures 1 to 3 add the type to failedTypes and retry with
	 * it as blacklist, as a preload or a direct show by isPreloading; the fourth gives up,
	 * clearing the preload state and the failure record.
	 */
	private void onAdFailedToLoad(Constants.AD_TYPE adType) {
		if (destroyed) return;
		try {
			if (adController.isRetryEnabled()) {
				failCount++;
				failedTypes.add(adType);
				if (failCount > 3) {
					preloadedInterstitialAd = null;
					isPreloading = false;
					failCount = 0;
					failedTypes.clear();
				} else if (isPreloading) {
					preloadInterstitial(failedTypes);
				} else {
					loadAndShowInterstitial(failedTypes);
				}
			}
		} catch (Exception e) {
			Log.e("adlib sample", "error in failLoad adType:" + adType + " e:" + e, e);
		}
	}

	/**
	 * The end of a Vungle ad preloads the next, and unavailability counts as a load failure.
	 */
	class VungleListener implements EventListener {

		@Override
		public void onAdEnd(boolean wasSuccessfulView) {
			loadInterstitial();
		}

		@Override
		public void onAdStart() {}

		@Override
		public void onAdUnavailable(String reason) {
			onAdFailedToLoad(Constants.AD_TYPE.VUNGLE);
		}

		@Override
		public void onCachedAdAvailable() {}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {}

	}

	/**
	 * a(a_2) parks or runs the show, a(a_2, boolean) preloads the next, and b() reports a failure,
	 * as in AdMobListener.
	 */
	class MobFoxListener implements com.adsdk.sdk.b_2 {

		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				if (canShowAd(Constants.AD_TYPE.MOBFOX)) {
					if (mobFox != null && mobFox.c()) {
						mobFox.d();
					}
				}
			}
		};

		@Override
		public void a() {}

		@Override
		public void a(com.adsdk.sdk.a_2 arg0, boolean arg1) {
			loadInterstitial();
		}

		@Override
		public void a(com.adsdk.sdk.a_2 arg0) {
			if (isPreloading) {
				setPendingShow(showRunnable);
			} else {
				showRunnable.run();
			}
		}

		@Override
		public void b(com.adsdk.sdk.a_2 arg0, boolean arg1) {}

		@Override
		public void b() {
			onAdFailedToLoad(Constants.AD_TYPE.MOBFOX);
		}
	}

	/**
	 * A show failure counts only while adBuddizShowing is set, so failures outside a real show are
	 * ignored; hiding an ad preloads the next.
	 */
	class AdBuddizListener implements AdBuddizDelegate {

		@Override
		public void didCacheAd() {}

		@Override
		public void didShowAd() {}

		@Override
		public void didFailToShowAd(AdBuddizError error) {
			if (adBuddizShowing) {
				onAdFailedToLoad(Constants.AD_TYPE.ADBUDDIZ);
			}
		}

		@Override
		public void didClick() {}

		@Override
		public void didHideAd() {
			loadInterstitial();
		}

	}

	/**
	 * Receiving the fullscreen parks or runs the show, dismiss preloads the next, and a missing ad
	 * counts as a load failure; revMobShowing is set on display and cleared on click or dismiss.
	 */
	class RevMobListener implements RevMobAdsListener {
		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				if (canShowAd(Constants.AD_TYPE.REVMOB)) {
					if (revMobFullscreen != null) {
						revMobFullscreen.show();
					}
				}
			}
		};

		@Override
		public void onRevMobSessionIsStarted() {}

		@Override
		public void onRevMobSessionNotStarted(String arg0) {}

		@Override
		public void onRevMobAdClicked() {
			revMobShowing = false;
		}

		@Override
		public void onRevMobAdDismiss() {
			revMobShowing = false;
			loadInterstitial();
		}

		@Override
		public void onRevMobAdDisplayed() {
			revMobShowing = true;
		}

		@Override
		public void onRevMobAdNotReceived(String arg0) {
			onAdFailedToLoad(Constants.AD_TYPE.REVMOB);
		}

		@Override
		public void onRevMobAdReceived() {
			try {
				if (isPreloading) {
					setPendingShow(showRunnable);
				} else {
					showRunnable.run();
				}
			} catch (Exception e) {
				Log.e("adlib sample", "InterstitialManager: onReceiveAd cannot show inmobi interstitial e:" + e, e);
			}
		}

		@Override
		public void onRevMobEulaIsShown() {}

		@Override
		public void onRevMobEulaWasAcceptedAndDismissed() {}

		@Override
		public void onRevMobEulaWasRejected() {}

	}
}
