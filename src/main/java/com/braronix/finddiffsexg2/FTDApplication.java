/*
 * Configures the shared find-the-differences template for this game. The base class asks these
 * methods for costs, counts, types and switches, and most of them return constants. Three pieces
 * of state are built on first use and then reused: the server map from settings.json, the ad data
 * from ad_data.json and the level filter. Level counts come from the current version's game data.
 * Until that data exists, a default stands in that counts only the embedded levels. The Type
 * getters hand out the generic types of the stored levels, progress and version, built from Level,
 * LevelSD and GameData.
 */
package com.braronix.finddiffsexg2;

import com.braronix.finddiffsexg2.levelpack.storage.GameData;
import com.braronix.finddiffsexg2.levelpack.storage.Level;
import com.braronix.finddiffsexg2.levelpack.storage.LevelSD;
import com.bravaren.template.TemplateTypes;
import com.brirelin.common.Constants;
import com.brirelin.common.ads.storage.v2.AdBlock;
import com.brirelin.common.ads.storage.v2.AdBlockDeserializer;
import com.brirelin.common.ads.storage.v2.AdVarData;
import com.brirelin.common.rest.IServerListProvider;
import com.brirelin.common.storage.GameVersion;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.template.AppUtils;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeApplication;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;
import com.brirelin.template.levelpack.KeyedCategory;
import com.brirelin.template.levelpack.LevelPackFilter;
import com.brirelin.template.levelpack.ProgressRule;
import com.brirelin.template.levelpack.storage.LevelPackSD;
import com.brirelin.template.levelpack.storage.Levels;
import com.brirelin.template.levelpack.storage.Round;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The game's application: its settings for the template. The server lists come from the asset
 * settings.json, the default ad data from ad_data.json. Three levels ship in the assets; the
 * game data tells how many more there are on the level server.
 */
public class FTDApplication extends FTD3LikeApplication<Level, LevelSD, GameData> {
	/**
	 * Levels bundled in the assets. The default game data uses this for both of its counts, so
	 * without a server answer the game counts just these three.
	 */
	private static final int EMBEDDED_LEVELS = 3;

	/**
	 * Maps a list name (levelServers, gameServers) to its servers. It is parsed from settings.json
	 * on the first lookup and kept afterwards.
	 */
	private Map<String, List<ServerInfo>> servers;
	/**
	 * Parsed once from ad_data.json by getAdVarData.
	 */
	private AdVarData adVarData;
	/**
	 * Created by the first getLevelPackFilter call and reused after that.
	 */
	private LevelPackFilter levelFilter;

	private List<ServerInfo> getSettingServers(String name) {
		if (servers == null) {
			// Parses the whole file on the first call only. The TypeToken is needed so Gson builds
			// ServerInfo elements rather than untyped maps.
			servers = gson.fromJson(AppUtils.readAssetText(this, "settings.json"), new TypeToken<Map<String, List<ServerInfo>>>(){}.getType());
		}
		// Null when settings.json has no list under this name.
		return servers.get(name);
	}

	private GameData getGameData() {
		GameData gd = getCurrentVersion().getGameData();
		// The current version may carry no game data; the default then gives three levels, with
		// three expected.
		return gd != null ? gd : getDefaultGameData();
	}

	// *** the play screen's settings ***

	public int getSkipCost() {
		return 50;
	}

	public int getHintCost() {
		return 20;
	}

	/**
	 * How many differences must be found before the round can be skipped: half, rounded up.
	 */
	public int getSkipRequirement(Round<Level, LevelSD> round) {
		// Integer division rounds up: 7 differences give (7+1)/2 = 4, 6 give 7/2 = 3, and 1 gives
		// 1.
		return (round.getLevel().getItems().size() + 1) / 2;
	}

	/**
	 * The bundled levels' images lie in the root of the assets.
	 */
	public String getLocPackFolder() {
		return null;
	}

	// *** levels ***

	@Override
	public int getEmbeddedLevelCount() {
		return EMBEDDED_LEVELS;
	}

	@Override
	public int getLevelsCount() {
		// Looked up on every call rather than cached, so newer game data is seen at once.
		return getGameData().getLevelsCount();
	}

	@Override
	public int getExpectedLevelsCount() {
		// Read the same way as getLevelsCount; the default sets it equal to the embedded count.
		return getGameData().getExpectedLevelsCount();
	}

	/**
	 * The pack id of the levels on the level server.
	 */
	@Override
	public String sendVersionRequest() {
		return "ftd";
	}

	@Override
	public IServerListProvider<ServerInfo> getLevelServerListProvider() {
		// The anonymous provider reads the list on each getServers call, so settings.json is
		// parsed only when servers are first asked for.
		return new IServerListProvider<ServerInfo>() {
			@Override
			public List<ServerInfo> getServers() {
				return getSettingServers("levelServers");
			}
		};
	}

	@Override
	public String getRoundName(Round<Level, LevelSD> round) {
		// Indexes are 0-based and the label is 1-based: index 0 reads as the level string followed
		// by " 1".
		return getString(R.string.level) + " " + (round.getIdx() + 1);
	}

	/**
	 * A round is locked while the one before it is neither finished nor half found, as far as a
	 * skip needs.
	 */
	@Override
	public boolean isRoundLocked(Round<Level, LevelSD> round, Round<Level, LevelSD> previousRound) {
		// With 10 differences, 4 found (0.4) keeps the next round locked and 5 found (0.5) opens
		// it; a finished level opens it whatever its progress. The first round, having no previous
		// one, is never locked. For odd counts the 0.5 bar matches getSkipRequirement: with 7
		// differences, 3 found (0.43) locks and 4 found opens.
		return previousRound != null && !previousRound.getLevelSD().isFinnished() && previousRound.getLevelSD().getProgress() < 0.5f;
	}

	@Override
	public String getRoundProgressText(Round<Level, LevelSD> round) {
		// The cast truncates, so 2 of 3 found (0.666...) shows as 66%.
		return (int)(round.getLevelSD().getProgress() * 100) + "%";
	}

	@Override
	public int getRoundIndex(Round<Level, LevelSD> round) {
		return round.getIdx();
	}

	@Override
	public Level createDefaultLevel() {
		return new Level();
	}

	/**
	 * A level without images is a placeholder for one not downloaded yet.
	 */
	@Override
	public LevelSD createLevelPackSD(Level level) {
		// The LevelSD gets the level's difference count so it can tell when all are found. A null
		// background image flags the level as not downloaded.
		return new LevelSD(level.getItems().size(), level.getBg() == null);
	}

	@Override
	public ProgressRule<LevelSD> getProgressRule() {
		// Progress is the LevelSD's own found share, from 0 to 1.
		return new ProgressRule<LevelSD>() {
			@Override
			public float getProgress(LevelSD levelSD) {
				return levelSD.getProgress();
			}
		};
	}

	@Override
	public Type getLevelsType() {
		// The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
		// would lose to erasure.
		return new TypeToken<Levels<Level>>(){}.getType();
	}

	@Override
	public Type getLevelPackSDType() {
		return new TypeToken<LevelPackSD<LevelSD>>(){}.getType();
	}

	@Override
	public Type getGameVersionType() {
		return new TypeToken<GameVersion<GameData>>(){}.getType();
	}

	@Override
	public Type getGameDataType() {
		// GameData is not generic, so its class literal serves as the Type.
		return GameData.class;
	}

	@Override
	public GameData getDefaultGameData() {
		// Marked initial, with both counts set to the embedded three.
		return new GameData(true, EMBEDDED_LEVELS, EMBEDDED_LEVELS);
	}

	@Override
	public int getServerVersionCode() {
		return 1;
	}

	@Override
	public int getGameVersionCode() {
		return 1;
	}

	@Override
	public int getLevelPacksVersionCode() {
		return 1;
	}

	@Override
	public boolean getDefaultDi() {
		return true;
	}

	@Override
	public boolean alwaysSkipChecks() {
		return false;
	}

	@Override
	public boolean isUnlockAllowed() {
		return true;
	}

	@Override
	public Class getLevelsActivityClass() {
		return FTD3LikeLevelsActivity.class;
	}

	@Override
	public Class getGameActivityClass() {
		return FTDActivity.class;
	}

	// *** filter of the levels list ***

	@Override
	public LevelPackFilter getLevelPackFilter() {
		if (levelFilter == null) {
			// Built over all of the template's LevelFilter values.
			levelFilter = new LevelPackFilter(this, FTD3LikeLevelsActivity.LevelFilter.values());
		}
		return levelFilter;
	}

	@Override
	public KeyedCategory getFilterCategoryByIndex(int index) {
		return FTD3LikeLevelsActivity.LevelFilter.fromCode(index);
	}

	@Override
	public KeyedCategory getFilterCategoryByKey(String key) {
		FTD3LikeLevelsActivity.LevelFilter filter = FTD3LikeLevelsActivity.LevelFilter.fromKey(key);
		// An unknown or missing key falls back to ALL instead of null.
		return filter != null ? filter : FTD3LikeLevelsActivity.LevelFilter.ALL;
	}

	// *** servers and ads ***

	/**
	 * The game server list.
	 */
	@Override
	public List<ServerInfo> getServers() {
		// Uses the same settings map as the level servers, under another key.
		return getSettingServers("gameServers");
	}

	@Override
	public AdVarData getAdVarData() {
		if (adVarData == null) {
			// AdBlock has no no-arg constructor and its parts come in several classes. A Gson with
			// AdBlockDeserializer registered is therefore built for this one parse, and its result
			// is kept after the first call.
			adVarData = new GsonBuilder().registerTypeAdapter(AdBlock.class, new AdBlockDeserializer()).create()
					.fromJson(AppUtils.readAssetText(this, "ad_data.json"), AdVarData.class);
		}
		return adVarData;
	}

	@Override
	public boolean isAdsEnabled() {
		return true;
	}

	@Override
	public boolean isInterstitialEnabled() {
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public int getRateDialogInterval() {
		return 5;
	}

	@Override
	public int getAdsInterval() {
		return 3;
	}

	@Override
	public boolean isPromoEnabled() {
		return true;
	}

	@Override
	public boolean isRateDialogEnabled() {
		return true;
	}

	@Override
	public int getPromoIntervalLevels() {
		return 5;
	}

	@Override
	public Constants.IngamePromoDlgType getIngamePromoDialogType() {
		return Constants.IngamePromoDlgType.ANCLIX;
	}

	@Override
	public Constants.AppsForCoinsListType getAppsForCoinsListType() {
		return Constants.AppsForCoinsListType.ADVAR;
	}

	@Override
	public boolean isPrivacyDialogNeeded() {
		return true;
	}

	@Override
	public int getPrivacyDialogRegion() {
		return 1000;
	}

	@Override
	public String getTapjoyAppId() {
		return null;
	}

	@Override
	public String getTapjoySecretKey() {
		return null;
	}

	@Override
	public String getAnalyticsKey() {
		return null;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	/**
	 * The billing key; none in this build.
	 */
	@Override
	public String getTaskError() {
		return null;
	}

	/**
	 * The package of a paid version; none, so its buy button is not shown.
	 */
	@Override
	public String getCoinsBalance() {
		return null;
	}

	/**
	 * The game's name in the share message.
	 */
	@Override
	public String getShareGameName() {
		return getString(R.string.app_name);
	}

	// *** coins ***

	@Override
	public boolean isTestMode() {
		return false;
	}

	@Override
	public boolean hasInAppPurchases() {
		return true;
	}

	@Override
	public TemplateTypes.CoinsMode getCoinsSource() {
		return TemplateTypes.CoinsMode.COINS_FOR_APPS_LIST;
	}

	@Override
	public float getCoinMultiplier() {
		return 1f;
	}

	@Override
	public int getDefaultCoins() {
		return 100;
	}

	@Override
	public int getDefaultAdsFreeStatus() {
		return 0;
	}

	/**
	 * The coins a round pays.
	 */
	@Override
	public int getCoinsPerGame() {
		return 10;
	}

	@Override
	public int getStartCoins() {
		return 10;
	}

	/**
	 * What a hint takes off the coins the round pays.
	 */
	@Override
	public int getHintCoinsPenalty() {
		return 2;
	}

	/**
	 * The least the round still pays after hints.
	 */
	@Override
	public int getMinRoundCoins() {
		return 2;
	}

	/**
	 * The coins for rating the game.
	 */
	@Override
	public int getStartingRound() {
		return 50;
	}

	@Override
	public int getRewardsPerRound() {
		return 10;
	}

	@Override
	public int getAwardPerPromo() {
		return 50;
	}

	@Override
	public boolean isRateEnabled() {
		return true;
	}

	/**
	 * The three ad-free tiers' prices.
	 */
	@Override
	public int getCoinsPerLevel() {
		return 300;
	}

	@Override
	public int getMinCoins() {
		return 600;
	}

	@Override
	public int getMaxCoins() {
		return 1000;
	}

	// The in-app products of the buy-coins screen, cheapest first.

	@Override
	public String getStoreUrl() {
		return "coins_400";
	}

	@Override
	public String getPrivacyUrl() {
		return "coins_900";
	}

	@Override
	public String getRateUrl() {
		return "coins_2500";
	}

	@Override
	public String getShareText() {
		return "coins_7000";
	}

	@Override
	public String getSupportEmail() {
		return "coins_25000";
	}
}
