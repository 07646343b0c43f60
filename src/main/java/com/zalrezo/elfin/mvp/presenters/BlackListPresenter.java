/*
 * Sends this device's id to GetBlackList and passes the answer's Data text to the view. Only a
 * Code of "0" reaches the view. A network failure and a non-"0" Code are both dropped without any
 * call, so the view hears nothing rather than an error.
 */
package com.zalrezo.elfin.mvp.presenters;

import android.content.Context;

import com.zalrezo.elfin.mvp.views.BlackListView;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.zalrezo.elfin.util.AppDeviceUtils;

/** whether this device is on the black list (GetBlackList): "" or the reason */
public class BlackListPresenter {
    private final BlackListView view;

    public BlackListPresenter(BlackListView view) {
        this.view = view;
    }

    public void isSetBlackList(Context context) {
        String url = VolleyManager.backendUrl(context, "GetBlackList", "deviceId=" + AppDeviceUtils.getDeviceId(context));
        // The tag is the class name, a String, so VolleyManager.cancelAllReq also cancels this
        // request.
        VolleyManager.requestStringGet(url, BlackListPresenter.class.getName(), new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                String data = VolleyManager.backendData(s);
                if (data != null) {
                    view.setBlackListResult(data);
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
            }
        });
    }
}
