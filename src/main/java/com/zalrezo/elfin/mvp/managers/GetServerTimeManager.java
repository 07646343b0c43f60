/*
 * Makes one GET per call, tagged with this class's name so it can be cancelled by that tag; the
 * body is not parsed here.
 */
package com.zalrezo.elfin.mvp.managers;

import android.content.Context;

import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

import org.greenrobot.eventbus.EventBus;

/** posts the raw GetServerTime answer; a failure posts MsgItem 1007 */
public class GetServerTimeManager {
    public void getServerTime(Context context) {
        String url = VolleyManager.backendUrl(context, "GetServerTime", "");
        VolleyManager.requestStringGet(url, GetServerTimeManager.class.getName(), new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                EventBus.getDefault().post(new MsgItem.GetServerTime(s));
            }

            @Override
            public void onRequestErrorRes(String s) {
                // Handlers must watch for both the GetServerTime event and a MsgItem of type 1007
                // to learn the outcome.
                EventBus.getDefault().post(new MsgItem(1007));
            }
        });
    }
}
