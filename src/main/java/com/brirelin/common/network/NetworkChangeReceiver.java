/*
 * On each broadcast, reads the current network type and hands it to one static observer that the
 * app registers.
 */
package com.brirelin.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for android.net.conn.CONNECTIVITY_CHANGE. Each broadcast reports the
 * current network type to the main observer, which fans it out.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance reaches the same observer that setMainObserver stored.
     */
    private static INetworkStatusMainObserver mainObserver;

    public static void setMainObserver(INetworkStatusMainObserver observer) {
        mainObserver = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before an observer is set, or after it is set to null, are
        // dropped.
        if (mainObserver != null) {
            mainObserver.mainNetworkStatusChanged(NetworkUtil.getNetworkType(context));
        }
    }
}
