/*
 * Callback for a component that wants to hear when the network type changes.
 */
package com.brirelin.common.network;

public interface INetworkStatusObserver {
    void networkStatusChanged(NetworkUtil.NetworkType type);
}
