/*
 * Plain Gson-filled record of one server. port is kept as text, and weight stays 0 when the JSON
 * omits it.
 */
package com.brirelin.common.storage;

/**
 * A server as read by Gson from the settings and the ad data: address, port, path name and the
 * weight it is chosen by.
 */
public class ServerInfo {
    private String ip;
    private String port;
    private String name;
    private int weight;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }
}
