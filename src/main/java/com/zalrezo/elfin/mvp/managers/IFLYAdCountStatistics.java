/*
 * Sends one GET per call with the ad type in the query and ignores the answer and any error. Every
 * request shares one tag, so cancelReqCountStatistics drops all pending ones at once.
 */
package com.zalrezo.elfin.mvp.managers;

import android.content.Context;

import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

/** reports a third-party ad's showing to the backend (AdCountStatistics) */
public class IFLYAdCountStatistics {
    private static final String TAG = IFLYAdCountStatistics.class.getName();

    public static void requestCountStatistics(Context context, int type) {
        // For example, type 3 gives the query "type=3".
        String url = VolleyManager.backendUrl(context, "AdCountStatistics", "type=" + type);
        VolleyManager.requestStringGet(url, TAG, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
            }

            @Override
            public void onRequestErrorRes(String s) {
            }
        });
    }

    public static void cancelReqCountStatistics() {
        VolleyManager.cancelReq(TAG);
    }
}
