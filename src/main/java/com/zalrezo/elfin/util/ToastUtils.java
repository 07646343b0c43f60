/*
 * Shows text in a toast of long duration.
 */
package com.zalrezo.elfin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
