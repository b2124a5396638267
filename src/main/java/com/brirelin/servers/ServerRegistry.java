/*
 * Tracks entries by id in two maps, pending and active. addPending stores an entry, replacing any
 * entry with the same id. activate moves an entry from pending to active and does nothing when the
 * id is not pending. The getters return the maps themselves, so changes made through them affect
 * the registry.
 */
package com.brirelin.servers;

import java.util.HashMap;
import java.util.Map;

public class ServerRegistry {
	private Map<String, ServerRegistry.ServerEntry> active = new HashMap<String, ServerRegistry.ServerEntry>();
	private Map<String, ServerRegistry.ServerEntry> pending = new HashMap<String, ServerRegistry.ServerEntry>();

	public void addPending(String id, int reward, String appName, String whereId){
		// reward, appName and whereId are stored in the priority, url and token fields, which
		// getReward, getAppName and getWhereId read back.
		pending.put(id, new ServerEntry(reward, appName, whereId));
	}

	public void removePending(String id){
		pending.remove(id);
	}

	public void activate(String id){
		ServerEntry entry = pending.remove(id);
		if (entry != null) active.put(id, entry);
	}

	public Map<String, ServerEntry> getActive() {
		return active;
	}

	public Map<String, ServerEntry> getPending() {
		return pending;
	}

	public static class ServerEntry {

		int priority;
		String url;
		String token;

		public ServerEntry(int priority, String url, String token) {
			this.priority = priority;
			this.url = url;
			this.token = token;
		}

		public int getReward() {
			return priority;
		}

		public String getAppName() {
			return url;
		}

		public String getWhereId() {
			return token;
		}
		public void setAppName(final String url) {
			this.url = url;
		}
	}


}
