/*
 * Asks GetFreeElfGameRecommended_New about this app's package and gives the view either a
 * GameSwitchBean or an error. METHOD serves as the request's method, as its tag and as the
 * authority in onErrorMsg. Because the tag is a String, cancelReq(METHOD) or cancelAllReq stops a
 * pending call.
 */
package com.zalrezo.elfin.mvp.presenters;

import android.content.Context;

import com.zalrezo.elfin.entity.GameSwitchBean;
import com.zalrezo.elfin.mvp.views.RecommendGamesView;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;

/** the recommended game the splash may open (GetFreeElfGameRecommended_New) */
public class RecommendGamesPresenter {
    private static final String METHOD = "GetFreeElfGameRecommended_New";
    private final RecommendGamesView view;

    public RecommendGamesPresenter(RecommendGamesView view) {
        this.view = view;
    }

    public void gameJumpSwitch(Context context) {
        String url = VolleyManager.backendUrl(context, METHOD, "packageName=" + context.getPackageName());
        VolleyManager.requestStringGet(url, METHOD, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                // A non-"0" Code goes down the error path with the raw body as the message.
                // Otherwise the whole body is read as GameSwitchBean.
                if (VolleyManager.backendData(s) == null) {
                    onRequestErrorRes(s);
                } else {
                    view.gamesSwitch(VolleyManager.fromJson(s, GameSwitchBean.class));
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                view.onErrorMsg(s, METHOD);
            }
        });
    }
}
