/*
 * Chooses which ad network part to show for each placement. The ad config it uses starts as the
 * host's default and is replaced by server data once that data exists. A hello request asks the
 * server for the current config version. When that version is newer than the stored server data, a
 * config request fetches JSON, which is parsed, saved in shared preferences and pushed to
 * listeners. getAdPart reads whichever config getAdVarData returns, filters its parts, and draws
 * one at random by the weight from getAdWeight. The same preferences also hold per-key server
 * values and a per-region privacy flag.
 */
package com.brirelin.advar.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirelin.advar.R;
import com.brirelin.common.Constants;
import com.brirelin.common.ads.storage.data.IPackgeable;
import com.brirelin.common.ads.storage.v2.AdAppKey;
import com.brirelin.common.ads.storage.v2.AdBlock;
import com.brirelin.common.ads.storage.v2.AdBlockDeserializer;
import com.brirelin.common.ads.storage.v2.AdPart;
import com.brirelin.common.ads.storage.v2.AdPartLoc;
import com.brirelin.common.ads.storage.v2.AdVarData;
import com.brirelin.common.locale.LocaleUtils;
import com.brirelin.common.network.INetworkStatusObserver;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.IServerListProvider;
import com.brirelin.common.rest.RestCallback;
import com.brirelin.common.rest.RestProvider;
import com.brirelin.common.rest.RestUtils;
import com.brirelin.common.rest.ServerChooser;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.servers.AdSource;
import com.brirelin.servers.EntryMapReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Serves as the ad controller and also as a network observer, so it can retry the hello request
 * when connectivity returns while no server config is loaded.
 */
public class AdManager implements AdController, INetworkStatusObserver {

	/**
	 * Static, so all instances share one sequence. Each request takes the next value for
	 * getTrackingParams.
	 */
	private static long helloCounter = 0;
	/**
	 * Sequence for config requests, advanced the same way as helloCounter.
	 */
	private static long configCounter = 0;
	protected List<AdControllerListener> listeners;
	protected Random random;
	protected AdHost host;
	protected Gson gson;
	protected RewardManager rewardManager;
	protected ServerChooser serverChooser;
	/**
	 * Ad types this client can show; getAdPart drops any part whose type is not in this set.
	 */
	public static Set<Constants.AD_TYPE> supportedAdTypes = new HashSet<Constants.AD_TYPE>();
	static {
		supportedAdTypes.add(Constants.AD_TYPE.SITE);
		supportedAdTypes.add(Constants.AD_TYPE.SELF_GAME);
		supportedAdTypes.add(Constants.AD_TYPE.ADMOB);
		supportedAdTypes.add(Constants.AD_TYPE.VUNGLE);
		supportedAdTypes.add(Constants.AD_TYPE.CHARTBOOST);
		supportedAdTypes.add(Constants.AD_TYPE.REVMOB);
		supportedAdTypes.add(Constants.AD_TYPE.MOBFOX);
		supportedAdTypes.add(Constants.AD_TYPE.ADBUDDIZ);
	}
	private Context context;
	private SharedPreferences prefs;
	private AdVarData defaultData;
	/**
	 * Null until a server config is loaded from preferences or fetched. While it is null,
	 * getAdVarData falls back to defaultData and networkStatusChanged keeps retrying hello.
	 */
	private AdVarData serverData;

	@Override
	public AdSource getAdDelegate() {
		return getRewardManager();
	}

	/**
	 * The default choice whenever getAdPart cannot pick a configured part.
	 */
	private AdPart fallbackPart = new AdPart(Constants.AD_TYPE.SITE, null, "ad_si", 1, null);
	/**
	 * Time of the last hello attempt in milliseconds; starting at zero lets the first reset check
	 * pass.
	 */
	private long lastCheckTime = 0l;

	/**
	 * Order matters here: prefs and gson must exist before loadServerAdVarData parses saved JSON,
	 * and reset runs last because sendHello needs the server chooser and host.
	 */
	public AdManager(Context context, AdHost host, EntryMapReceiver r) {
		this.context = context;
		this.host = host;
		listeners = new ArrayList<AdControllerListener>();
		prefs = context.getSharedPreferences("advar_prefs", Context.MODE_PRIVATE);
		rewardManager = new RewardManager(context, r, host, host);
		random = new Random(System.currentTimeMillis());
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(AdBlock.class, new AdBlockDeserializer());
		gson = gsonBuilder.create();
		defaultData = host.getAdVarData();
		serverData = loadServerAdVarData();
		initServerChooser();
		reset();
	}

	public RewardManager getRewardManager() {
		return rewardManager;
	}

	private void initServerChooser() {
		// The provider is called on demand, so the server list follows whichever config
		// getAdVarData returns at that moment, including after server data replaces the default.
		serverChooser = new ServerChooser<ServerInfo>(new IServerListProvider<ServerInfo>() {
			@Override
			public List<ServerInfo> getServers() {
				return getAdVarData().getAdVarServers();
			}
		});
	}

	@Override
	public void addListener(AdControllerListener listener) {
		// Duplicates are ignored, so each listener is notified once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(AdControllerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setServerValue(String key, String value) {
		// The key is stored with res_id_sfx appended, so getServerValue must be given the same
		// key; commit writes synchronously.
		prefs.edit().putString(key + "res_id_sfx", value).commit();
	}

	@Override
	public String getServerValue(String key) {
		// Returns null when no value was saved for this key.
		return prefs.getString(key + "res_id_sfx", null);
	}

	@Override
	public void networkStatusChanged(NetworkUtil.NetworkType type) {
		// Retries only while no server config is loaded, and only if more than five seconds have
		// passed since the last attempt, so repeated network callbacks do not flood the server.
		if (serverData == null && NetworkUtil.isNetworkOn(type) && System.currentTimeMillis() - lastCheckTime > 5000) {
			sendHello();
		}

	}

	@Override
	public void reset() {
		// The interval is 1800000 ms; a call inside it, or with the network off, does nothing.
		if (System.currentTimeMillis() - lastCheckTime > 1800000 && NetworkUtil.isNetworkOn(context)) { //30 min
			sendHello();
		}
	}

	private void sendHello() {
		// Stamped before the request rather than on reply, so both time gates count from the last
		// attempt even when it fails.
		lastCheckTime = System.currentTimeMillis();
		// The counter is post-incremented, so the first hello uses tracking number 0.
		RestProvider.getInstance().callRestRequest(RestUtils.getRestCmd("hello/" + host.getAppName(), serverChooser, getTrackingParams(helloCounter++)), createHelloCallback());
	}

	public RestCallback createHelloCallback() {
		return new RestCallback() {
			@Override
			public void preExecute() {
			}

			@Override
			public String inExecute() {
				return null;
			}

			@Override
			public void postExecute(String adVersionStr) {
				// A null reply marks the current server down and retries on the next one. Once
				// none is left, the unavailable marks are cleared so a later hello can start over.
				if (adVersionStr == null) {
					serverChooser.markCurrentServerAsUnavailable();
					if (serverChooser.choseNextServer())
						sendHello();
					else
						serverChooser.clearUnavailableServers();
					return;
				}
				try {
					Integer newVersion = parseAdVersion(adVersionStr);
					// parseAdVersion logs and yields null for any reply that is not a plain
					// integer, and no config is fetched then.
					if (newVersion == null) {
						Log.e("advar varrav", "AdManager checkVersion adVersion == null response:" + adVersionStr);
						return;
					}
					// Config is fetched only when there is no server data or its version is older.
					// For example, with stored version 4 a reply of 5 fetches and a reply of 4
					// does not.
					if (serverData != null && serverData.getVersion() >= newVersion) {
						return;
					}
					requestAdVarData();
				} catch (Exception e) {
					Log.e("advar varrav", "AdManager checkVersion postExecute e:" + e + " response:" + adVersionStr);
				}
			}

			@Override
			public void cancelExecute() {
			}
		};
	}

	/**
	 * Returns null instead of throwing when the text does not parse as an int.
	 */
	private Integer parseAdVersion(String adVersionStr) {
		Integer newVersion = null;
		try {
			newVersion = Integer.parseInt(adVersionStr);
		} catch (Exception e) {
			Log.e("advar varrav", "while parseAdVersion e:" + e, e);
		}
		return newVersion;
	}

	private void requestAdVarData() {
		RestProvider.getInstance().callRestRequest(RestUtils.getRestCmd("config/" + host.getAppName(), serverChooser, getTrackingParams(configCounter++)), new RestCallback() {
			@Override
			public void preExecute() {
			}

			@Override
			public String inExecute() {
				return null;
			}

			@Override
			public void postExecute(String adVarDataJson) {
				// A failed request leaves the current config untouched.
				if (adVarDataJson == null) return;
				try {
					// The gson instance has AdBlockDeserializer registered, so ad blocks in the
					// JSON go through it; a parse error is logged and the old config stays.
					AdVarData adVarData = gson.fromJson(adVarDataJson, AdVarData.class);
					setServerAdVarData(adVarDataJson, adVarData);
				} catch (Exception e) {
					Log.e("advar varrav", "requestAdVarData postExecute e:" + e + " response:" + adVarDataJson, e);
				}
			}

			@Override
			public void cancelExecute() {
			}
		});
	}

	@Override
	public AdAppKey getAdAppKey(Constants.AD_TYPE type) {
		return getAdVarData().getAppKey(type);
	}

	public boolean isTypeAllowed(Constants.AD_WHERE where, Constants.AD_TYPE adType) {
		// Only the type is checked against supportedAdTypes; null is rejected.
		return adType == null ? false : supportedAdTypes.contains(adType);
	}

	@Override
	public AdPart getAdPart(Constants.AD_WHERE where, Set<Constants.AD_TYPE> avoid, Constants.NOT_REWARDABLE_PROCESS process) {
		if (where == null) return fallbackPart;
		AdBlock adBlock = getAdVarData().getAdBlock(where);
		if (adBlock == null) return fallbackPart;

		// Gate on the block's probability: roulette falls in 0 to 99, so a probability of 30 lets
		// about 30 of every 100 calls continue and the rest get fallbackPart.
		int roulette = Math.abs(random.nextInt()) % 100;
		if (roulette >= adBlock.getProbability()) {
			return fallbackPart;
		}
		List<AdPart> parts = adBlock.getParts();
		if (parts == null || parts.isEmpty()) return fallbackPart;
		if (host.isAdWhereEnabled(where)) return fallbackPart;
		// filter client not supported types
		parts = new ArrayList<AdPart>(parts);
		for (Iterator<AdPart> itr = parts.iterator(); itr.hasNext(); ) {
			AdPart part = itr.next();
			Constants.AD_TYPE adType = part.getAdType();
			if (adType == null || !isTypeAllowed(where, adType)) {
				itr.remove();
			}
		}
		//if all types were filtered
		if (parts.isEmpty()) return fallbackPart;

		if (avoid != null) {
			// Parts whose type is in avoid are removed from a fresh copy.
			parts = new ArrayList<AdPart>(parts);
			for (Iterator<AdPart> itr = parts.iterator(); itr.hasNext(); ) {
				AdPart part = itr.next();
				if (avoid.contains(part.getAdType())) {
					itr.remove();
				}
			}
		}
		// if still some parts left
		if (parts.isEmpty()) return fallbackPart;
		// Network state and locale are read once, so both passes below score each part the same
		// way.
		boolean online = NetworkUtil.isNetworkOn(context);
		String locale = LocaleUtils.getLocale(context);
		// Weighted draw: with weights 5, 3 and 0 the sum is 8 and choice is 0 to 7. Values 0 to 4
		// pick the first part, 5 to 7 pick the second, and the zero-weight part is never picked.
		int sum = 0;
		for (AdPart adData : parts) {
			sum += getAdWeight(adData, online, locale, process);
		}
		if (sum > 0) {
			int choice = Math.abs(random.nextInt()) % sum;
			int curSum = 0;
			for (AdPart adPart : parts) {
				curSum += getAdWeight(adPart, online, locale, process);
				if (choice < curSum) {
					return adPart;
				}
			}
		}
		// Reached when every remaining part scores zero.
		return fallbackPart;
	}

	/**
	 * The raw JSON is saved under k_s_av_d so loadServerAdVarData can restore it on the next
	 * start. Listeners are told only after serverData is replaced, so they see the new config.
	 */
	public void setServerAdVarData(String adVarDataJson, AdVarData adVarData) {
		try {
			prefs.edit().putString("k_s_av_d", adVarDataJson).commit();
			serverData = adVarData;
			for (AdControllerListener listener : listeners) {
				listener.onAdControllerChanged(this);
			}
		} catch (Exception e) {
			Log.e("advar varrav", "cannot setServerAdVarData adVarData: " + adVarData, e);
		}
	}

	/**
	 * Returns null when nothing is saved or the saved JSON cannot be parsed, which leaves the host
	 * default in use.
	 */
	public AdVarData loadServerAdVarData() {
		String adVarDataAsStr = prefs.getString("k_s_av_d", null);
		if (adVarDataAsStr != null) {
			try {
				return gson.fromJson(adVarDataAsStr, AdVarData.class);
			} catch (Exception e) {
				Log.e("advar varrav", "cannot loadServerAdVarData data: " + adVarDataAsStr, e);
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * @param adData
	 * @param online
	 * @param locale
	 * @return weight (score) of the adPart, a higher weight means it's more likely that the adPart will be shown to the user
	 */
	public int getAdWeight(AdPart adData, boolean online, String locale, Constants.NOT_REWARDABLE_PROCESS process) {
		// Stays zero when the type needs a network and the device is offline.
		int res = 0;
		//filter no web type
		if (!adData.getAdType().isRequiredOnline()
				|| online) {
			//filter self promotion app rejected by the host
			if (!(adData.getAdType() == Constants.AD_TYPE.SELF_GAME
					&& (adData instanceof IPackgeable)
					&& host.isValidKey(((IPackgeable) adData).getPackageId()))) {
				//filter location
				boolean localeAllowed = true;
				// A locType of in admits only the listed locales and out excludes them, compared
				// against the locale in lower case. Any other locType, or an exception during the
				// check, leaves the part allowed.
				AdPartLoc loc = adData.getLoc();
				if (loc != null) {
					try {
						if (loc.getLocType().equalsIgnoreCase("in")) {
							localeAllowed = loc.getLocs().contains(locale.toLowerCase());
						} else if (loc.getLocType().equalsIgnoreCase("out")) {
							localeAllowed = !loc.getLocs().contains(locale.toLowerCase());
						}
					} catch (Exception e) {
						Log.e("advar varrav", "while getAdWeight adData:" + adData + " isOnline:" + online + "locale:" + locale + " e:" + e, e);
					}
				}
				if (!localeAllowed) return 0;
				res = adData.getWeight();
				// if SELF_GAME but not loaded we devide a weight
				if (adData.getAdType() == Constants.AD_TYPE.SELF_GAME
						&& (adData instanceof IPackgeable)
						&& !rewardManager.isRewardAvailable(((IPackgeable) adData).getPackageId())) {
					// Applies to a SELF_GAME part whose reward is not available. DEVIDE and
					// unlisted values keep a sixth of the weight by integer division, so 10
					// becomes 1 and 5 becomes 0; SKIP gives 0 and USE_AS_IS keeps the full weight.
					switch (process) {
						case DEVIDE:
							res = adData.getWeight() / 6;
							break;
						case SKIP:
							res = 0;
							break;
						case USE_AS_IS:
							res = adData.getWeight();
							break;
						default:
							res = adData.getWeight() / 6;
							break;
					}
				}
			}
		}
		return res;
	}

	@Override
	public boolean isAdWhereEnabled(Constants.AD_WHERE where) {
		return host.isAdWhereEnabled(where);
	}

	@Override
	public boolean isPreloadEnabled() {
		return getAdVarData().isPrvtIntstInGp();
	}

	@Override
	public boolean isRetryEnabled() {
		return getAdVarData().isPreloadIntst();
	}

	@Override
	public boolean isFailCountEnabled() {
		return getAdVarData().isLoadAnthrAdIfFail();
	}

	@Override
	public int getMinDelay() {
		return getAdVarData().getPausePreloadMin();
	}

	@Override
	public int getMaxDelay() {
		return getAdVarData().getPausePreloadMax();
	}

	@Override
	public String getBlankBannerType() {
		return getAdVarData().getBlankBannerType();
	}

	@Override
	public String getBlankBannerUrl() {
		return getAdVarData().getBlankBannerUrl();
	}

	@Override
	public ServerChooser getServerChooser() {
		return serverChooser;
	}

	@Override
	public String getTrackingParams(long requestNumber) {
		return host.getTrackingParams(requestNumber);
	}

	@Override
	public String getPackageName() {
		return host.getAppName();
	}

	@Override
	public String getAdKeyForWhere(Constants.AD_WHERE where, Constants.AD_TYPE type) {
		// Looks up the part without a variant.
		return findAdPartId(where, type, null);
	}

	public String findAdPartId(Constants.AD_WHERE where, Constants.AD_TYPE type, String variant) {
		String id = null;
		// Returns null when the block or the matching part is missing.
		AdBlock adBlock = getAdVarData().getAdBlock(where);
		if (adBlock != null) {
			AdPart adPart = adBlock.getAdPart(type, variant);
			if (adPart != null) {
				id = adPart.getId();
			}
		}
		return id;
	}

	@Override
	public boolean isDebug() {
		return host.isReady();
	}

	@Override
	public boolean usePcBanners() {
		return getAdVarData().usePcBanners();
	}

	@Override
	public AdVarData getAdVarData() {
		// Server data, once loaded, takes precedence over the host default.
		return serverData != null ? serverData : defaultData;
	}

	/**
	 * Every region currently gets the same body text.
	 */
	private String getPrivacyDialogBody(int region) {
		String result;
		switch (region) {
			case 1000:
			default:
				result = context.getString(R.string.privacy_dialog_body);
				break;
		}
		return result;
	}

	private String privacyStateKey(int region) {
		// One preference per region, so consent is tracked separately for each region.
		return "privacy_state_" + region;
	}

	@Override
	public void showPrivacyDialog(Activity activity, final int region) {

		// 0 means no answer is stored. Only accept writes 1, so after a refusal the dialog appears
		// again on the next call.
		if (prefs.getInt(privacyStateKey(region), 0) == 0) {//not set
			TextView messageText = (TextView) new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.privacy_dialog_title)
					.setMessage(Html.fromHtml(getPrivacyDialogBody(region)))
					.setNegativeButton(R.string.privacy_dialog_refuse, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							host.logAdEvent("Privacy", getPrivacyDialogBody(region), "refuse");
						}
					})
					.setPositiveButton(R.string.privacy_dialog_accept, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							prefs.edit().putInt(privacyStateKey(region), 1).commit();
							host.logAdEvent("Privacy", getPrivacyDialogBody(region), "accept");
						}
					})
					.show().
							findViewById(android.R.id.message);
			// Makes links in the HTML message clickable; the message view can only be reached
			// after show has built the dialog.
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
