/*
 * Tracks rewards for installing promoted apps. An id is first recorded as pending, and refresh
 * later moves each pending id whose app is reported installed into the active set. Pending and
 * active entries live in one registry, serialized to JSON with Gson and kept in private
 * SharedPreferences under a single key. The registry is loaded in the constructor and rewritten
 * after each change, and newly active entries go to the listener and to statistics only after that
 * save succeeds.
 */
package com.brirelin.advar.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.brirelin.servers.AdSource;
import com.brirelin.servers.EntryMapReceiver;
import com.brirelin.servers.ServerRegistry;
import com.brirelin.servers.ServerRegistry.ServerEntry;
import com.brirelin.promo.PromoSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardManager implements AdSource {

    private EntryMapReceiver listener;
    private PromoSource promoSource;
    private AdEventLogger statistics;
    private ServerRegistry rewardData;
    private SharedPreferences prefs;

    private Gson gson;

    /**
     * The fields and prefs must be set before loadRewards runs, because it reads prefs; a failed
     * load still leaves an empty registry in place.
     */
    public RewardManager(Context context, EntryMapReceiver listener, PromoSource promoSource, AdEventLogger statistics) {
        this.listener = listener;
        this.promoSource = promoSource;
        this.statistics = statistics;

        gson = new Gson();

        prefs = context.getSharedPreferences("advar_reward_prefs", Context.MODE_PRIVATE);
        if (!loadRewards()) {
            Log.e("advar acme", "RewardManager !load()");
        }
    }

    @Override
    public boolean isRewardAvailable(String id) {
        // An id counts as available only while it is absent from the active map, so a pending id
        // still counts as available.
        return !rewardData.getActive().containsKey(id);
    }

    /**
     * Adds a pending entry unless the id is already active.
     *
     * @return true only if the entry was added and saved
     */
    @Override
    public boolean trackPromoInstall(String id, int reward, String appName, String whereId) {
        boolean res = false;
        if (isRewardAvailable(id)) {
            rewardData.addPending(id, reward, appName, whereId);
            if (!saveRewards()) {
                // remove in case of cannot save
                rewardData.removePending(id);
            } else {
                res = true;
            }
        }
        return res;
    }

    @Override
    public void refresh() {
        Map<String, ServerEntry> entries = null;

        Set<String> installedPromoIds = null;

        // Loops over a copy of the pending entries so that it does not walk the live map while
        // activate is called for its keys; the installed ids are fetched at most once, and only if
        // something is pending.
        for (Map.Entry<String, ServerEntry> entry: new HashSet<Map.Entry<String, ServerEntry>>(rewardData.getPending().entrySet())) {
            if (installedPromoIds == null) {
                installedPromoIds = promoSource.getInstalledIds();
            }
            String packageId = entry.getKey();
            if (installedPromoIds.contains(packageId)) {
                if (entries == null) {
                    entries = new HashMap<String, ServerEntry>();
                }
                ServerEntry pendingEntry = entry.getValue();
                // An entry without an app name takes the promo name for its id.
                if (pendingEntry.getAppName() == null) {
                    pendingEntry.setAppName(promoSource.getPromoName(packageId));
                }
                entries.put(packageId, pendingEntry);
                // move from pending to active
                rewardData.activate(packageId);
            }
        }


        // The listener and statistics hear of new entries only when at least one entry moved and
        // the registry was saved; if nothing moved, no save happens.
        if (entries != null && !entries.isEmpty() && saveRewards()) {
            if (listener != null) {
                listener.receiveEntries(entries);
            }
            if (statistics != null) {
                for (Map.Entry<String, ServerEntry> e : entries.entrySet()) {
                    ServerEntry rewardEntry = e.getValue();
                    // Each entry's logging is guarded on its own, so one failing event does not
                    // stop the rest from being logged.
                    try {
                        String promoId = e.getKey();
                        statistics.logAdEventArrays("Promo Installed AdVar", new String[]{ "Where", "Id" }, new String[]{ rewardEntry.getWhereId(), promoId });
                        statistics.logAdEvent("Promo Installed AdVar W", rewardEntry.getWhereId(), promoId);
                    } catch (Exception ex) {
                        Log.e("advar acme", "cannot statisticEvent while applyReward e:" + ex);
                    }
                }
            }
        }
    }

    public boolean saveRewards() {
        boolean res = false;
        try {
            String json = gson.toJson(rewardData);
            // commit writes synchronously, before the method returns.
            prefs.edit().putString("reward_data_key", json).commit();
            res = true;
        } catch (Exception e) {
            Log.e("advar acme", "RewardManager cannot save e:" + e);
        }
        return res;
    }

    public boolean loadRewards() {
        boolean res = false;

        // Starting from an empty registry means a missing key leaves empty data and still counts
        // as a successful load, while a parse exception keeps the empty registry.
        rewardData = new ServerRegistry();
        try {
            String json  = prefs.getString("reward_data_key", null);
            if (json != null) {
                rewardData = gson.fromJson(json, ServerRegistry.class);
            }
            res = true;
        } catch (Exception e) {
            Log.e("", "RewardManager cannot save e:" + e);
        }

        return res;
    }

}
