/*
 * Maps the active network to one of four coarse types, and derives a connected-or-not answer from
 * that type, either from a Context or from a type already read.
 */
package com.brirelin.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the network state from the ConnectivityManager's active network.
 */
public class NetworkUtil {

    public static enum NetworkType {
        TYPE_NOT_CONNECTED,
        TYPE_WIFI,
        TYPE_MOBILE,
        TYPE_OTHER
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A missing active network and one that exists but is not connected both count as not
        // connected.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return NetworkType.TYPE_NOT_CONNECTED;
        }
        // Only Wi-Fi and mobile map one to one; every other connected type, such as ethernet,
        // becomes TYPE_OTHER.
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.TYPE_MOBILE;
            default:
                return NetworkType.TYPE_OTHER;
        }
    }

    public static boolean isNetworkOn(Context context) {
        return isNetworkOn(getNetworkType(context));
    }

    /**
     * Any type except TYPE_NOT_CONNECTED counts as on, TYPE_OTHER included.
     */
    public static boolean isNetworkOn(NetworkType type) {
        return type != NetworkType.TYPE_NOT_CONNECTED;
    }
}
