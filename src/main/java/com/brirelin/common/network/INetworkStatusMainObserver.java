/*
 * The single receiver of network changes; NetworkChangeReceiver calls it with the type it reads on
 * each broadcast.
 */
package com.brirelin.common.network;

public interface INetworkStatusMainObserver {
    void mainNetworkStatusChanged(NetworkUtil.NetworkType type);
}
