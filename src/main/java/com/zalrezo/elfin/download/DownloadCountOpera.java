/*
 * Sends one GET to the backend's EntranceGameCount endpoint and ignores both the answer and any
 * error.
 */
package com.zalrezo.elfin.download;

import android.content.Context;

import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

/** reports an opening of the game list to the backend (EntranceGameCount) */
public class DownloadCountOpera {
    public static void requestEntranceGameCount(Context context) {
        // The parameter string is empty, so the request carries no query values.
        String url = VolleyManager.backendUrl(context, "EntranceGameCount", "");
        // tagged with its screen, not a string, so the splash's cancelAllReq leaves it
        VolleyManager.requestStringGet(url, context, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
            }

            @Override
            public void onRequestErrorRes(String s) {
            }
        });
    }
}
