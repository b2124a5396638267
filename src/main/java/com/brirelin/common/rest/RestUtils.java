/*
 * Builds http URLs from a server's ip, port and name, plus a command path and optional query
 * parameters.
 */
package com.brirelin.common.rest;

import com.brirelin.common.storage.ServerInfo;

public class RestUtils {

    public static String getRestCmd(String cmdRequest, ServerChooser serverChooser, String cmdParams) {
        // If the command already contains '?', params are joined with '&': "/a?x=1" plus "y=2"
        // gives ".../a?x=1&y=2"; null params add nothing.
        boolean startParams = cmdRequest.lastIndexOf('?') != -1;
        return "http://"
                + getRestCmdServerPart(serverChooser.getServerIp(), serverChooser.getServerPort(), serverChooser.getServerName())
                + cmdRequest
                + (cmdParams == null ? "" : ((startParams ? "&" : "?") + cmdParams));
    }

    public static String getRestCmd(String cmd, ServerInfo server) {
        return "http://"
                + getRestCmdServerPart(server.getIp(), server.getPort(), server.getName())
                + cmd ;
    }

    public static String getRestCmdServerPart(ServerInfo server) {
        return getRestCmdServerPart(server.getIp(), server.getPort(), server.getName());
    }

    public static String getRestCmdServerPart(String ip, String port, String name) {
        // No separator is added between port and name, so any slash comes from name itself.
        return ip + ":" + port + name;
    }

}
