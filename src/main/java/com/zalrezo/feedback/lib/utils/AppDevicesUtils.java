/*
 * Gives the screen density in dots per inch, for example 480 on an xxhdpi screen.
 */
package com.zalrezo.feedback.lib.utils;

import android.content.Context;

public class AppDevicesUtils {
    public static int getScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
