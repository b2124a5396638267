package com.brirelin.common.rest;

import com.brirelin.common.storage.ServerInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Chooses server by it's weight relative to other servers
 */
public class ServerChooser<T extends ServerInfo> {

    protected IServerListProvider listProvider;

    protected List<T> servers;

    protected Set<String> currentlyUnavailableServers;

    protected T choosedServer;

    private Random rnd;

    /**
     * Chooses a server at once, so the list provider must already return its servers here.
     */
    public ServerChooser(IServerListProvider listProvider) {
        this.listProvider = listProvider;
        currentlyUnavailableServers = new HashSet<String>();
        rnd = new Random(System.currentTimeMillis());
        rechooseServer();
    }

    /**
     * begin requery server with get list provider and updating server list
     * after whats choosing server from server list
     */
    public final void rechooseServer() {
        // Reads a fresh list on every call. The unavailable set is kept.
        servers = listProvider.getServers();
        choseNextServer();
    }

    /**
     * Get weight of server (specific)
     */
    public int getServerWeight(T serverInfo) {
        // A null server or one marked unavailable counts as weight 0 and is never chosen.
        return serverInfo == null || currentlyUnavailableServers.contains(RestUtils.getRestCmdServerPart(serverInfo))
                ? 0
                : serverInfo.getWeight();
    }

    /**
     * chosing next server
     *
     * @return true if server isServerChosed(); false if no any server could be chosed
     */
    public boolean choseNextServer() {
        // Cleared first, so when the total weight is 0 no server stays chosen.
        choosedServer = null;

        int totalWeight = 0;
        for (T server : servers) {
            totalWeight += getServerWeight(server);
        }

        if (totalWeight > 0) {
            // r falls in [0, totalWeight). With weights 1 and 3, r = 0 picks the first server and
            // 1 to 3 the second, so each server is picked in proportion to its weight.
            int r = Math.abs(rnd.nextInt()) % totalWeight;
            int curTotalWeight = 0;
            for (T server : servers) {
                curTotalWeight += getServerWeight(server);
                if (r < curTotalWeight) {
                    choosedServer = server;
                    break;
                }
            }
            return isServerChosed();
        }

        return isServerChosed();
    }

    /**
     * Excludes the currently chosen server from further choices until clearUnavailableServers()
     */
    public void markCurrentServerAsUnavailable() {
        T server = getServer();
        if (server != null) {
            // Keyed by ip, port and name together. This does not choose another server;
            // choseNextServer() does that.
            currentlyUnavailableServers.add(RestUtils.getRestCmdServerPart(server));
        }
    }

    /**
     * Allow to access to all unavailable server
     */
    public void clearUnavailableServers() {
        currentlyUnavailableServers.clear();
    }

    public boolean isServerChosed() {
        return choosedServer != null;
    }

    public String getServerIp() {
        return !isServerChosed() ? null : choosedServer.getIp();
    }

    public String getServerPort() {
        return !isServerChosed() ? null : choosedServer.getPort();
    }

    public String getServerName() {
        return !isServerChosed() ? null : choosedServer.getName();
    }

    public T getServer() {
        return choosedServer;
    }
}
