/*
 * Callback that receives a map of ServerRegistry entries keyed by string.
 */
package com.brirelin.servers;

import java.util.Map;

public interface EntryMapReceiver {
	void receiveEntries(final Map<String, ServerRegistry.ServerEntry> update);
}
