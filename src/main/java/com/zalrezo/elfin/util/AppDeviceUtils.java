/*
 * Static readers of device facts used in requests and layout. Calls that can throw, such as a
 * SecurityException without a permission or a NullPointerException when a service or value is
 * missing, are caught so they answer "" instead. orEmpty turns null results into "" for the
 * telephony, Wi-Fi and user-agent readers.
 */
package com.zalrezo.elfin.util;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** device facts; each answers "" where a permission or a service is missing */
public class AppDeviceUtils {
    public static String getVersionName(Context context) {
        try {
            // versionName is returned as the package manager gives it; it does not pass through
            // orEmpty.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The WifiManager is taken from the application context, so it is not tied to an
            // activity.
            return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static Point getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation, as DisplayMetrics does.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static String phoneBrand() {
        return Build.BRAND;
    }

    /** the first address of this device that is not a loopback one, IPv4 or else IPv6 */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // useIPv4 picks one family with no fallback: true wants an Inet4Address, false
                    // takes any other kind. Interfaces and their addresses are tried in the order
                    // the system lists them.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address to give
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        try {
            return orEmpty(WebSettings.getDefaultUserAgent(context));
        } catch (Exception e) {
            // When the WebView user agent cannot be had, the JVM's http.agent property stands in,
            // or "" if it is unset.
            return orEmpty(System.getProperty("http.agent"));
        }
    }

    public static int getDipToPx(Context context, float dip) {
        // Adding 0.5 rounds positive input to the nearest pixel. For example, 10 dip at density
        // 2.75 is 27.5, plus 0.5 is 28.0, which casts to 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
