/*
 * Reports whether a network is up, the carrier's name and the active network's type, all read from
 * the system services.
 */
package com.zalrezo.elfin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    /** "WIFI", "MOBILE", ... of the active network, or "" without one */
    public static String getNetWorkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The tests' Device.network sets this name: WIFI for TYPE_WIFI and MOBILE for any other
        // type.
        return info == null ? "" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, and both callers test for that.
        return manager.getActiveNetworkInfo();
    }
}
