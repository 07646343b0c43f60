/*
 * Makes one GET per call with the ad type as the query. On success the body goes through
 * backendData and is parsed as a JSON object, and a CheckedSwitchAdEvent is posted; any failure
 * posts MsgItem 1009.
 */
package com.zalrezo.elfin.mvp.managers;

import android.content.Context;

import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/** whether the third-party ad is on (GetAdSwitch); a failure posts MsgItem 1009 */
public class IFLYAdSwitchManager {
    public void checkedSwitchAd(Context context, int type) {
        String url = VolleyManager.backendUrl(context, "GetAdSwitch", "type=" + type);
        VolleyManager.requestStringGet(url, IFLYAdSwitchManager.class.getName(), new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                try {
                    JSONObject data = new JSONObject(VolleyManager.backendData(s));
                    EventBus.getDefault().post(new MsgItem.CheckedSwitchAdEvent(
                            data.getString("status"), data.optBoolean("isShow")));
                } catch (JSONException | NullPointerException e) {
                    onRequestErrorRes(s);
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                EventBus.getDefault().post(new MsgItem(1009));
            }
        });
    }
}
