/*
 * Base application singleton that keeps round progress, coin balance, total spent and ads-free
 * status in private shared preferences, and leaves game-specific settings to subclasses. On create
 * it stores the instance, initializes the library with the analytics key, opens preferences and
 * starts loading promo apps through a task runner. When that task finishes without error, the apps
 * join the promo list and a background thread matches them against installed packages. The results
 * are then applied through the handler, where promo statuses advance and coins are awarded once
 * per newly installed promo. The loading and checkingInstalls flags gate overlapping checks and
 * pending-promo queries.
 */
package com.bravaren.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.anclix.library.LibraryInitializer;
import com.anclix.library.TaskRunner;
import com.anclix.library.tasks.base.Task;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.getcoins.SelfPromoApp;
import com.bravaren.template.getcoins.SelfPromoLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateApplication extends Application implements TaskRunner.Listener {
	/**
	 * Assigned in onCreate and null before that, so static callers must run after application
	 * creation.
	 */
	private static TemplateApplication instance;
	private CoinsListener listener;
	protected SharedPreferences prefs;
    protected List<SelfPromoApp> promos = new ArrayList<SelfPromoApp>();
    /**
     * True from refreshPromos until an install check finishes on the handler; checkingInstalls
     * blocks a second check while one is running.
     */
    private volatile boolean loading;
    private volatile boolean checkingInstalls;
    /**
     * Created during field initialization, so posted runnables run on the looper of the thread
     * that constructs the application.
     */
    private Handler handler = new Handler();

    @Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// getInstance() already returns this because instance is assigned on the line above;
		// swapping these lines would pass through null.
		LibraryInitializer.init(this, getInstance().getAnalyticsKey());
		// Must be assigned before refreshPromos and before any of the getters below, all of which
		// read prefs.
		prefs = getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		refreshPromos();
	}

	public static TemplateApplication getInstance() {
		return instance;
	}

    public abstract int getStartingRound();

    public abstract boolean isTestMode();

    public abstract float getCoinMultiplier();

    public abstract int getDefaultCoins();

    public abstract int getCoinsPerGame();

    public abstract int getHintCoinsPenalty();

    public abstract String getAppKey();

    public abstract String getAnalyticsKey();

    public abstract String getShareGameName();

    public abstract int getAdsInterval();

    public abstract TemplateTypes.CoinsMode getCoinsSource();

    public abstract String getRateUrl();

	public abstract String getStoreUrl();

    public abstract String getPrivacyUrl();

    public abstract String getSupportEmail();

    public abstract String getShareText();

    public abstract String getTaskError();

    public abstract boolean isPromoEnabled();

    public void refreshPromos() {
		// Clearing the list while loading is true makes getPendingPromos return empty until the
		// task result arrives and the install check finishes.
		promos.clear();
		loading = true;
		new TaskRunner(this).execute(new Task[]{new SelfPromoLoader()});
	}

	public int getCurrentRound() {
		return prefs.getInt("current_round", 0);
	}

	public abstract int getRewardsPerRound();

	public void setCurrentRound(int round) {
		prefs.edit().putInt("current_round", round).commit();
	}

	public void resetRound() {
		setCurrentRound(0);
	}

	public void advanceRound() {
		setCurrentRound(getCurrentRound() + 1);
	}

	public int getCoins() {
		return prefs.getInt("coins_count", getDefaultCoins());
	}

	public void setCoins(int coins) {
		prefs.edit().putInt("coins_count",coins).commit();
		if(listener != null) listener.onCoinsChanged(coins);
	}

	/**
	 * A zero delta is always allowed; otherwise the balance must stay non-negative, e.g. 5 coins
	 * with delta -7 gives -2 and is refused.
	 */
	public boolean canChangeCoins(int delta) {
		return delta == 0 || getCoins() + delta >= 0;
	}

	/**
	 * Negative deltas also add to total spent and log the new total; gains are not counted there.
	 * A refused change returns false and writes nothing.
	 */
	public boolean changeCoins(int delta) {
		if(!canChangeCoins(delta)) {
			return false;
		} else {
			setCoins(getCoins() + delta);
			if(delta < 0) {
				addTotalSpent(Math.abs(delta));
				Analytics.logEvent("Total Spent", "Coins", String.valueOf(getTotalSpent()));
			}
			return true;
		}
	}

	public int getTotalSpent() {
		return prefs.getInt("total_spent", 0);
	}

	public void addTotalSpent(int delta) {
		prefs.edit().putInt("total_spent", getTotalSpent() + delta).commit();
	}

	//0 or unknown - nothing yet
	//1 - found
	//2 - installed
	//3 - installed but award already given
	//4 - not installed
	public int getPromoStatus(String id) {
		// The promo id itself is the preference key, so promo ids share one key space with the
		// other settings.
		return prefs.getInt(id, 0);
	}

	public void setPromoStatus(String id, int status) {
		prefs.edit().putInt(id, status).commit();
	}

	public abstract int getAwardPerPromo();

	public CoinsListener getListener() {
		return listener;
	}

	public void setListener(CoinsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTaskFinished(Task task) {
		// On error nothing runs: loading stays true, so getPendingPromos stays empty and
		// checkInstalledPromos(true) returns early until a later refresh loads successfully.
		if(task instanceof SelfPromoLoader && task.getError() == null) {
			SelfPromoLoader loader = (SelfPromoLoader) task;
			this.promos.addAll(loader.getApps());
			onPromosLoaded();
			// Passing false skips the loading guard, since loading is still true at this point.
			checkInstalledPromos(false);
		}
	}

    public void onPromosLoaded(){
    }

    /**
     * With atThisTime true the check is skipped while promos are still loading; with false it runs
     * regardless.
     */
    public void checkInstalledPromos(boolean atThisTime) {
        if(checkingInstalls) return;
        if(atThisTime)
            {
                if(loading) return;
            }
        checkingInstalls = true;

        new Thread() {
            public void run() {
                // Runs off the handler thread; availability flags set here are read later inside
                // the posted runnable.
                List<ApplicationInfo> list= getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for(SelfPromoApp promo : promos) {
                    for(ApplicationInfo info : list) {
                        if(promo.getId().equals(info.packageName)) {
                            promo.setAvailable(true);
                            break;
                        }
                    }
                }

                handler.post(new Runnable() {
                    public void run() {
                        for(SelfPromoApp promo : promos) {
                            if(promo.isAvailable()){
                                // Only a promo previously marked found (1) moves to installed (2),
                                // so already awarded promos (3) are not awarded again.
                                if(getPromoStatus(promo.getId()) == 1 /* found */) {
                                    setPromoStatus(promo.getId(), 2 /* installed */);
                                    Analytics.logEvent("Promo Installed", "Id", promo.getId());
                                }
                            } else {
                                // Status 4 overwrites whatever was stored before, including found
                                // (1) and award given (3).
                                setPromoStatus(promo.getId(), 4 /* not installed */);
                            }
                        }
                        // Both flags are cleared only here, after all statuses are written, which
                        // lets later checks and pending-promo queries proceed.
                        loading = false;
                        checkingInstalls = false;
                        showAwardToast();
                    }
                });
            }
        }.start();
	}

	/**
	 * Turns each installed (2) promo into award given (3) and sums getAwardPerPromo per app, e.g.
	 * two apps at 50 each credit 100 coins in one toast that lists both names.
	 */
	private void showAwardToast() {
		String msg = getString(com.bravaren.template.R.string.received_the_award) + " ";
		String apps = " " + getString(com.bravaren.template.R.string.received_coins) + "\n\n" + getString(com.bravaren.template.R.string.installed) + " ";
		int awards = 0;
		for(SelfPromoApp app : promos) {
			if(getPromoStatus(app.getId()) == 2 /* installed */) {
				setPromoStatus(app.getId(), 3 /* award given */);
				apps += "\n" + app.getName();
				awards += getAwardPerPromo();
			}
		}

		if(awards > 0) {
			// The delta is positive, so this always succeeds, notifies the listener and does not
			// count toward total spent.
			changeCoins(awards);
			Toast.makeText(this, msg + awards + apps, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Collects promos not found among installed packages; returns an empty list while a load or
	 * install check is pending.
	 */
	public List<SelfPromoApp> getPendingPromos() {
		List<SelfPromoApp> result = new ArrayList<SelfPromoApp>();
		if(loading) return result;
		for(SelfPromoApp promo : promos) {
			if(promo.isAvailable()) continue;
			result.add(promo);
		}
		return result;
	}

	public boolean hasSeenHowTo() {
		return prefs.getBoolean("howto_showed", false);
	}

	public void markHowToSeen() {
		prefs.edit().putBoolean("howto_showed", true).commit();
	}

	public boolean getDoRateAward() {
		return prefs.getBoolean("do_rate_award", false);
	}

	public void setDoRateAward(boolean value) {
		prefs.edit().putBoolean("do_rate_award", value).commit();
	}

	public abstract int getMinRoundCoins();

	public int getGameplaysCount() {
		return prefs.getInt("gameplays_count", 0);
	}

	public void setGameplaysCount(int value) {
		prefs.edit().putInt("gameplays_count", value).commit();
	}

	public void incrementGameplays() {
		setGameplaysCount( getGameplaysCount() + 1 );
	}

	/**
	 * The flag is stored per round by appending the current round number, e.g. round 3 reads
	 * "round_completed3".
	 */
	public boolean isRoundCompleted() {
		return prefs.getBoolean( "round_completed" + getCurrentRound(), false);
	}

	public void markRoundCompleted() {
		prefs.edit().putBoolean("round_completed" + getCurrentRound(), true).commit();
	}

	public int getCurrentIndex() {
		return -1;
	}

	public abstract boolean hasInAppPurchases();

	public abstract int getDefaultAdsFreeStatus();

	public abstract String getPreferencesName();

	public int getAdsFreeStatus() {
		int ads = prefs.getInt("ads_free_status", getDefaultAdsFreeStatus());
		return ads;
	}

	public void setAdsFreeStatus(int value) {
		prefs.edit().putInt("ads_free_status", value).commit();
	}

	public boolean isReplayMode() {
		return false;
	}

	/**
	 * Strict comparison, e.g. status 1 against adsFree 2 returns true, status 2 returns false.
	 */
	public boolean isAdsFreeBelow(int adsFree){
		int status = getAdsFreeStatus();
		return status < adsFree;
	}

	public abstract Class getGameActivityClass();

	public static interface CoinsListener {
		public void onCoinsChanged(int coins);
	}

	public void openCoinsScreen(Activity from) {
		// The apps-list mode always opens the promo list; other modes use the purchase screen only
		// when in-app purchases exist and otherwise fall back to the promo list.
		if(getCoinsSource() == TemplateTypes.CoinsMode.COINS_FOR_APPS_LIST) {
			openPromoList(from);
		} else {
			if(hasInAppPurchases()) {
				from.startActivity(new Intent(from, BuyCoinsActivity.class));
			} else {
				openPromoList(from);
			}
		}
	}

	public abstract void openPromoList(Activity from);
}
