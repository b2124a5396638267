/*
 * Application base that sets up the ad controller, forwards network-status changes, builds
 * tracking parameters, and keeps settings and level-pack download records in prefs; game-specific
 * values come from the abstract methods. onCreate builds the shared state in a fixed order: sound
 * setting, Gson, Random, subclass settings, ad manager, uuid, analytics tag, app version, server
 * chooser, observer list, then Tapjoy. Network changes arrive in mainNetworkStatusChanged and go
 * out to the registered observers, the ad manager among them. Each download record is three
 * cross-linked prefs keys, written together by saveDownloadInfo and removed together by
 * clearDownloadInfo. Apps-for-coins offers come from the ad data block, filtered by install state,
 * reward availability and locale.
 */
package com.brirelin.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tapjoy.TapjoyConnect;
import com.bravaren.template.Analytics;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.getcoins.GetCoinsActivity;
import com.bravaren.template.getcoins.SelfPromoApp;
import com.brirelin.advar.ads.AdController;
import com.brirelin.advar.ads.AdHost;
import com.brirelin.advar.ads.AdManager;
import com.brirelin.common.Constants;
import com.brirelin.common.ads.storage.v2.AdBlock;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdPartLoc;
import com.brirelin.common.ads.storage.v2.AdSelfPromoListPart;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.common.network.INetworkStatusMainObserver;
import com.brirelin.common.network.INetworkStatusObserver;
import com.brirelin.common.network.NetworkChangeReceiver;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.IServerListProvider;
import com.brirelin.common.rest.ServerChooser;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.offers.AppForCoins;
import com.brirelin.servers.EntryMapReceiver;
import com.brirelin.servers.ServerRegistry.ServerEntry;
import com.brirelin.template.levelpack.DownloadInfo;
import com.brirelin.template.levelpack.KeyedCategory;
import com.brirelin.template.levelpack.LevelPackFilter;
import com.brirelin.template.levelpack.storage.LevelPack;
import com.brirelin.template.util.UuidHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class ASimpleApplication extends TemplateApplication implements EntryMapReceiver, AdHost, INetworkStatusMainObserver, IServerListProvider<ServerInfo> {

	/**
	 * Sent as p4 by getTrackingParams and built in onCreate; if building throws partway, it keeps
	 * whatever was appended before the failure.
	 */
	private String analyticsPrefix = null;
	/**
	 * Read from the package's versionName in onCreate; it stays null if that lookup fails, and
	 * tracking then sends the text null as p0.
	 */
	private String appVersion = null;

	public abstract boolean isRateEnabled();

	public abstract int getCoinsPerLevel();
	public abstract int getMinCoins();
	public abstract int getMaxCoins();
	public abstract int getStartCoins();

	protected Gson gson;
	protected boolean soundEnabled;
	protected String uuid;
	protected UuidHelper uuidHelper;

	public abstract boolean isAdsEnabled();

	public abstract boolean isFullVersion();

	protected Random random;

	protected AdController adManager;

	public abstract LevelPackFilter getLevelPackFilter();
	public abstract KeyedCategory getFilterCategoryByIndex(int index);
	public abstract KeyedCategory getFilterCategoryByKey(String key);
	public abstract void initSettings(); 

	public abstract boolean isTrackingEnabled();

	public abstract String getAppTag();

	public abstract int getRateDialogInterval();
	public abstract boolean isRateDialogEnabled();
	public abstract int getPromoIntervalLevels();

	public abstract Constants.IngamePromoDlgType getIngamePromoDialogType();

	public abstract Constants.AppsForCoinsListType getAppsForCoinsListType();

	public abstract boolean isPrivacyDialogNeeded();

	public abstract int getPrivacyDialogRegion();

	@Override
	public abstract boolean isReady();
	public abstract boolean isInterstitialEnabled();

	public abstract String getCoinsBalance();

	public abstract String getTapjoyAppId();
	public abstract String getTapjoySecretKey();

	/**
	 * Returns null unless isAdsFreeBelow(100) holds and at least one promo is pending. A single
	 * pending promo is returned as is. With more, a draw of abs(nextInt()) % 100 below 70 picks
	 * the first (about 70 percent) and any other draw picks the second; entries after the second
	 * are never chosen.
	 */
	public SelfPromoApp pickCoinsOffer() {
		SelfPromoApp result = null;
		if(isAdsFreeBelow(100)) {
			List<SelfPromoApp> pending = getPendingPromos();
			if(!pending.isEmpty()) {
				if(pending.size() == 1) {
					result = pending.get(0);
				} else if ((Math.abs(random.nextInt()) % 100) < 70) {
					result = pending.get(0);
				} else {
					result = pending.get(1); //one of other offers
				}
			}
		}
		return result;
	}

	@Override
	public String getAppName() {
		return getPackageName();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadSoundSetting();
		gson = new Gson();
		random = new Random(System.currentTimeMillis());
		initSettings();

		adManager = new AdManager(this, this, this);

		try {
			// Any Throwable is caught here, errors included, and uuid then stays null for getUuid
			// and the tracking params.
			uuidHelper = new UuidHelper(getApplicationContext());
			uuid = uuidHelper.generate();
		} catch (Throwable e) {
			Log.e("varrav_tmplt", "cannot generate uuid e:" + e, e);
		}

		try {
			analyticsPrefix = "";

			// short tag built from fixed positions of the ad unit id and the app id
			String admobUnit = adManager.getAdKeyForWhere(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, Constants.AD_TYPE.ADMOB);
			if(admobUnit != null) {
				// A slice is appended only when the unit id contains '/': the characters from
				// index 23 up to that slash. A slash before index 23 makes substring throw, which
				// the catch below logs.
				int sl = admobUnit.indexOf('/');
				if(sl != -1) {
					analyticsPrefix += admobUnit.substring(23, sl);
				}
			}

			// The value from getTaskError() gets ':' plus the 4 characters from length-14 up to
			// length-10, so a 20-character id contributes indices 6 to 9. An id shorter than 14
			// characters throws, and the prefix keeps only the ad-unit part.
			String appId = getTaskError();
			if(appId != null) {
				analyticsPrefix += ":" + appId.substring(appId.length() - (9+5), appId.length() - (5+5));
			}
		} catch (Exception e) {
			Log.e("varrav_tmplt", "bad ngs e:" + e);
		}

		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Log.e("varrav_tmplt", "ver:" + appVersion);
		} catch (Exception e) {
			Log.e("varrav_tmplt", "bad ver e:" + e);
		}
		// The server chooser takes this application as its IServerListProvider.
		serverChooser = new ServerChooser<ServerInfo>(this);

		// The list has to exist before the call below, which would otherwise fail on contains. The
		// cast relies on adManager being the AdManager built a few lines above.
		networkStatusObservers = new ArrayList<INetworkStatusObserver>();
		addNetworkStatusObserver((AdManager) adManager);
		// Starting as not connected means a first report of not-connected is not forwarded,
		// because mainNetworkStatusChanged notifies only on a change.
		networkType = NetworkUtil.NetworkType.TYPE_NOT_CONNECTED;
		// Registering as the main observer comes last, so networkType and the observer list are
		// already set by then.
		NetworkChangeReceiver.setMainObserver(this);

		try {
			// A Tapjoy connect failure is only logged.
			TapjoyConnect.requestTapjoyConnect(this, getTapjoyAppId(), getTapjoySecretKey());
		} catch (Exception e) {
			Log.e("varrav_tmplt", "TapjoyConnect.requestTapjoyConnect e:" + e);
		}
	}

	protected ServerChooser serverChooser;

	public ServerChooser getServerChooser() {
		return serverChooser;
	}

	public AdController getAdManager() {
		return adManager;
	}


	public String getUuid() {
		return uuid;
	}

	/**
	 * Builds the query "p0=version&p1=uuid&p2=now in ms&p3=requestNumber&p4=tag". Returns null
	 * when tracking is disabled.
	 */
	@Override
	public String getTrackingParams(long requestNumber) {
		String result;
		if (isTrackingEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("p0=").append(appVersion);
			// Values are appended without URL encoding. A null appVersion or uuid appears as the
			// text null.
			sb.append("&p1=").append(getUuid()).append("&p2=").append(System.currentTimeMillis()).append("&p3=").append(requestNumber);
			sb.append("&p4=").append(analyticsPrefix);
			result = sb.toString();
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * The view is removed from its parent only when isReady() holds. A null view is ignored.
	 */
	public void hideViewIfAllowed(View view) {
		if(view != null) {
			if(isReady()) {
				detachView(view);
			}
		}
	}

	/**
	 * This does nothing unless the view's parent is a ViewGroup.
	 */
	public void detachView(View view) {
		if(view != null) {
			if(view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}

	protected List<INetworkStatusObserver> networkStatusObservers;

	public void addNetworkStatusObserver(INetworkStatusObserver observer) {
		// contains() uses equals, so registering the same observer twice leaves one entry and one
		// notification per change.
		if(!networkStatusObservers.contains(observer)){
			networkStatusObservers.add(observer);
		}
	}

	public void removeNetworkStatusObserver(INetworkStatusObserver observer) {
		networkStatusObservers.remove(observer);
	}

	protected NetworkUtil.NetworkType networkType;

	@Override
	public void mainNetworkStatusChanged(NetworkUtil.NetworkType type) {
		// The new type is stored and forwarded only when it differs from the last one. Observers
		// are called in registration order on the caller's thread.
		if(type != networkType) {
			networkType = type;
			for (INetworkStatusObserver observer : networkStatusObservers) {
				observer.networkStatusChanged(networkType);
			}
		}
	}

	//*** download ***//

	public void saveDownloadInfo(String levelPackId, long downloadId, Uri fileUri) {
		// A single commit writes all three keys: the pack id and the file path under the download
		// id, and the download id under the pack id, so a record can be found from either side.
		// Only fileUri.getPath() is stored, and a null fileUri throws here.
		prefs.edit()
				.putString(levelPackIdKey(downloadId), levelPackId)
				.putString(fileUriKey(downloadId), fileUri.getPath())
				.putLong(downloadIdKey(levelPackId), downloadId)
				.commit();
	}

	/**
	 * Reading consumes the record: the id is found by pack and handed to clearDownloadInfo, which
	 * deletes all three keys, so a second call for the same pack returns null. With no stored id,
	 * -1 is passed on and looked up like any other id.
	 */
	public DownloadInfo getDownloadInfo(String levelPackId) {
		long downloadId = getDownloadId(levelPackId);
		return clearDownloadInfo(downloadId);
	}

	public DownloadInfo clearDownloadInfo(long downloadId) {
		String levelPackId = getDownloadedLevelPackId(downloadId);
		Uri fileUri = getDownloadedFileUri(downloadId);
		DownloadInfo result = null;

		// A result is built, and the keys removed, only when both the pack id and the uri are
		// found. Otherwise nothing is removed, and any half-present keys stay in prefs.
		if(levelPackId != null && fileUri != null) {
			result = new DownloadInfo(levelPackId, downloadId, fileUri);

			Log.d("varrav_tmplt", "clearDownloadInfo downloadInfo: " + result);

			// The reverse key comes from the stored pack id, the same one used by
			// saveDownloadInfo.
			prefs.edit()
					.remove(levelPackIdKey(result.downloadId))
					.remove(fileUriKey(result.downloadId))
					.remove(downloadIdKey(result.levelPackId))
					.commit();
		} else {
			Log.e("varrav_tmplt", "while clearDownloadInfo levelPackId:" + levelPackId + " fileUri:" + fileUri + " downloadId:" + downloadId);
		}

		return result;
	}

	private String levelPackIdKey(long downloadId) { return "dwn_lp_id_" + downloadId; }
	private String fileUriKey(long downloadId) { return "dwn_file_uri_" + downloadId; }
	private String downloadIdKey(String levelPackId) { return "dwn_id_" + levelPackId; }

	public Uri getDownloadedFileUri(long downloadId) {
		Uri result = null;
		// With no stored path, pathStr is null. Any exception thrown while parsing is caught and
		// the method returns null. The stored text is a bare path, so it is parsed as is.
		try {
			String pathStr = prefs.getString(fileUriKey(downloadId), null);
			result = Uri.parse(pathStr);
		} catch (Exception e) {
			Log.e("varrav_tmplt", "while getDownloadedFileUri downloadId:" + downloadId);
		}
		return result;
	}

	public String getDownloadedLevelPackId(long downloadId) {
		return prefs.getString(levelPackIdKey(downloadId), null);
	}

	protected long getDownloadId(String levelPackId) {
		// -1 is the "no download" default, and hasDownload depends on it.
		return prefs.getLong(downloadIdKey(levelPackId), -1);
	}

	public boolean hasDownload(String levelPackId) {
		return getDownloadId(levelPackId) != -1;
	}
	//*** end download ***//

	public void loadSoundSetting() {
		// Sound is on when the key is absent. setSoundEnabled writes to the same key.
		soundEnabled = prefs.getBoolean("is_s_e", true);
	}

	public boolean isSoundEnabled(){
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		// Prefs are written only when the value actually changes. commit() saves synchronously.
		if(this.soundEnabled != soundEnabled) {
			this.soundEnabled = soundEnabled;
			prefs.edit().putBoolean("is_s_e", this.soundEnabled).commit();
		}
	}

	public KeyedCategory getFilterCategory() {
		final String keyNow = prefs.getString("lpl_filter_category", null);
		// With nothing stored, the lookup receives null, and the result is whatever
		// getFilterCategoryByKey returns for it.
		return getFilterCategoryByKey(keyNow);
	}

	public void setFilterCategory(KeyedCategory category) {
		// A null category removes the stored key, so getFilterCategory then passes null to
		// getFilterCategoryByKey.
		if(category == null) {
			prefs.edit().remove("lpl_filter_category").commit();
		} else {
			prefs.edit().putString("lpl_filter_category", category.getKey()).commit();
		}
	}

	public Gson getGson() {
		return gson;
	}

	@Override
	public boolean isValidKey(String key) {
		boolean result = false;
		if(key != null) {
			final List<ApplicationInfo> installedApplications = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			boolean found = false;
			for (Iterator<ApplicationInfo> iterator = installedApplications.iterator(); iterator.hasNext() && !found; ) {
				ApplicationInfo ai = iterator.next();
				if(key.equals(ai.packageName)) {
					found = true;
				}
			}
			if(found) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean isAdWhereEnabled(Constants.AD_WHERE where) {
		boolean result;
		switch(where) {
			case GAME_WIN_SCREEN_BANNER:
			case LEVEL_PACKS_LIST_BANNER:
				result = !isAdsFreeBelow(300);
				break;
			case IN_GAME_TEXT_DIALOG:
			case GAME_WIN_SCREEN_INTERSTITIAL:
				result = !isAdsFreeBelow(100);
				break;
			case EXIT_GAME_TEXT_DIALOG:
			case END_PACK_TEXT_DIALOG:
				result = !isAdsFreeBelow(200);
				break;
			default:
				Log.e("varrav_tmplt", "bad ads where in choseAd where:" + where);
				result = true;
		}
		return result;
	}

	public String localizeTitle(LevelPack lp, String defaultLocal) {
		// Falls back to defaultLocal when lp or its title is null or when localize returns null.
		String result = null;
		if(lp != null && lp.getTitle() != null) {
			result = LocaleUtils.localize(LocaleUtils.getLocale(this), lp.getTitle(), defaultLocal);
		}
		return result != null ? result: defaultLocal;
	}

	@Override
	public void logAdEvent(String category, String action, String label) {
		Analytics.logEvent(category, action, label);
	}

	@Override
	public void logAdEventArrays(String category, String[] params, String[] values) {
		Analytics.logEvent(category, params, values);
	}

	@Override
	public void receiveEntries(Map<String, ServerEntry> entriesOut) {
		String msgStart = getString(com.bravaren.template.R.string.received_the_award) + " ";
		// Each app name is appended after the installed label on its own line, so the toast reads:
		// award text, total, coins text, then the list of names.
		String  msgEnd  = " " + getString(com.bravaren.template.R.string.received_coins) + "\n\n"
								+ getString(com.bravaren.template.R.string.installed) + " ";

		// Each entry's reward is added as coins and its app name is listed in the message. For
		// example, rewards 50 and 30 grant 80 coins.
		int totalReward = 0;
		for (final Map.Entry<String, ServerEntry> entryOut : entriesOut.entrySet()) {
			ServerEntry entry = entryOut.getValue();
			msgEnd += "\n" + entry.getAppName();
			totalReward += entry.getReward();
		}

		// Coins are credited and the toast shown only for a positive total. An empty map gives 0
		// and does nothing visible.
		if(totalReward > 0) {
			changeCoins(totalReward);
			Toast.makeText(this, msgStart + totalReward + msgEnd, Toast.LENGTH_LONG).show();
		}
	}

	public void refreshAdState() {
		// Both activity bases call this from onResume.
		getAdManager().getAdDelegate().refresh();
	}

	@Override
	public Set<String> getInstalledIds() {
		// Collects the package names of every application the package manager reports as
		// installed.
		Set<String> result = new HashSet<String>();

		final PackageManager pm = getPackageManager();
		List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo installedApplication : installedApplications) {
			result.add(installedApplication.packageName);
		}
		return result;
	}

	@Override
	public String getPromoName(String packageId) {
		// Returns the label of an installed package. For a package that is not found, the
		// exception is swallowed and the result is null.
		String result = null;
		final PackageManager pm = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(packageId, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if(appInfo != null) {
			result = (String)pm.getApplicationLabel(appInfo);
		}

		return result;
	}

	@Override
	public void openPromoList(Activity activity) {
		// ANCLIX opens GetCoinsActivity and ADVAR opens AppsForCoinsActivity. Any other list type
		// starts nothing.
		if (getAppsForCoinsListType() == Constants.AppsForCoinsListType.ANCLIX) {
			activity.startActivity(new Intent(activity, GetCoinsActivity.class));
		} else if (getAppsForCoinsListType() == Constants.AppsForCoinsListType.ADVAR) {
			activity.startActivity(new Intent(activity, AppsForCoinsActivity.class));
		}
	}

	public List<AppForCoins> getAppsForCoins(boolean excludeInstalled, boolean excludeNotReady, boolean applyLocale) {
		// The installed-package set is fetched once, only when installed apps are to be excluded.
		Set<String> completedSet;
		if(excludeInstalled) {
			completedSet = getInstalledIds();
		} else {
			completedSet = null;
		}

		List<AppForCoins> result = new ArrayList<AppForCoins>();
		// Only AdSelfPromoListPart entries of the COINS_FOR_APPS_LIST block are considered. A
		// missing block yields an empty list.
		AdBlock block = adManager.getAdVarData().getAdBlock(Constants.AD_WHERE.COINS_FOR_APPS_LIST);
		if(block != null) {
			final String locale = LocaleUtils.getLocale(this);
			for (AdPart adPart : block.getParts()) {
				if(adPart instanceof AdSelfPromoListPart) {
					AdSelfPromoListPart adSelfPromoListPart = (AdSelfPromoListPart) adPart;
					final String packageId = adSelfPromoListPart.getPackageId();
					boolean include = true;

					if(excludeInstalled && completedSet != null) {
						if(completedSet.contains(packageId)) {
							include = false;
						}
					}

					if(include) {
						if(excludeNotReady) {
							// When excludeNotReady is set, inclusion becomes exactly whether the
							// delegate reports a reward available for that package.
							include = adManager.getAdDelegate().isRewardAvailable(packageId);
						}
					}

					if(include) {
						if(applyLocale) {
							AdPartLoc loc = adPart.getLoc();
							if (loc != null) {
								// For an "in" rule the part is kept only if the lowercased locale
								// is in its list; for an "out" rule it is dropped if it is. Other
								// rule types keep it. Example: locale "de" with an "in" list of
								// "en" is dropped. If the check throws, it is logged and the part
								// stays included.
								try {
									if (loc.getLocType().equalsIgnoreCase("in")) {
										if (!loc.getLocs().contains(locale.toLowerCase())) {
											include = false;
										}
									} else if (loc.getLocType().equalsIgnoreCase("out")) {
										if (loc.getLocs().contains(locale.toLowerCase())) {
											include = false;
										}
									}
								} catch (Exception e) {
									Log.e("advar varrav", "while getAppsForCoins adPart:" + adPart + "locale:" + locale + " e:" + e, e);
								}
							}
						}
					}

					if(include) {
						// Title and body are localized to the current locale, falling back to the
						// part's default texts.
						final String title = LocaleUtils.localize(locale, adSelfPromoListPart.getTitleLoc(), adSelfPromoListPart.getDefaultTitle());
						final String body = LocaleUtils.localize(locale, adSelfPromoListPart.getBodyLoc(), adSelfPromoListPart.getDefaultBody());
						AppForCoins appForCoins = new AppForCoins(
								packageId
								, adSelfPromoListPart.getReward()
								, title
								, body
						);
						result.add(appForCoins);
					}
				}
			}
		}
		return result;
	}
}
