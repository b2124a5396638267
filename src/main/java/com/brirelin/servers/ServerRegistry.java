package com.brirelin.servers;

import java.util.HashMap;
import java.util.Map;

/**
 * Each id has at most one pending and one active entry. Adding an id that is already pending
 * replaces its pending entry.
 */
public class ServerRegistry {
	private Map<String, ServerRegistry.ServerEntry> active = new HashMap<String, ServerRegistry.ServerEntry>();
	private Map<String, ServerRegistry.ServerEntry> pending = new HashMap<String, ServerRegistry.ServerEntry>();

	public void addPending(String id, int priority, String url, String serverId){
		pending.put(id, new ServerEntry(priority, url, serverId));
	}

	public void removePending(String id){
		pending.remove(id);
	}

	public void activate(String id){
		// Only pending ids move to active. An unknown id, or one already moved, is ignored.
		ServerEntry remove = pending.remove(id);
		if (remove != null) active.put(id, remove);
	}

	/**
	 * Returns the live map rather than a copy, so callers' changes write through.
	 */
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

		public int getPriority() {
			return priority;
		}

		public String getUrl() {
			return url;
		}

		public String getToken() {
			return token;
		}
		public void setUrl(final String url) {
			this.url = url;
		}
	}


}
