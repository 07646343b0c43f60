/*
 * Asks the backend's GetAdImage for the ad of one type and hands the parsed Ad to the view. A
 * failed request, or an answer whose Code is not "0", goes to the error path instead, which posts
 * MsgItem(1006) on the default EventBus and never calls the view. Only the view is held, so
 * repeated calls share nothing.
 */
package com.zalrezo.elfin.mvp.presenters;

import android.content.Context;

import com.zalrezo.elfin.entity.Ad;
import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.mvp.views.AdImageView;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

import org.greenrobot.eventbus.EventBus;

/** the backend ad (GetAdImage) */
public class AdImagePresenter {
    private final AdImageView view;

    public AdImagePresenter(AdImageView view) {
        this.view = view;
    }

    public void adShow(Context context, int type, String tag) {
        String url = VolleyManager.backendUrl(context, "GetAdImage", "type=" + type);
        VolleyManager.requestStringGet(url, tag, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                // The whole body, not only its Data, is read as Ad. Here backendData serves only
                // as the Code check.
                if (VolleyManager.backendData(s) == null) {
                    onRequestErrorRes(s);
                } else {
                    view.imgAdResult(VolleyManager.fromJson(s, Ad.class));
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                EventBus.getDefault().post(new MsgItem(1006));
            }
        });
    }
}
