package com.brirelin.servers;

/**
 * AdManager's weighting treats a SELF_GAME part as loaded only when hasServer is true for its
 * package id.
 */
public interface AdSource {
	public void refresh();

	public boolean hasServer(String packageId);

	public boolean addServer(String packageId, int priority, String url, String server_id);
}
