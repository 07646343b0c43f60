/*
 * Loads game list pages for a FindBasicInf view. The three public loads differ only in kind and
 * page: first load and refresh ask for page 1 and show loading, while more asks for the page after
 * the last one loaded, without the loading view. Each answer goes to the view methods of its kind,
 * with empty and short pages reported separately. All requests share the tag, so StopNetCallBack
 * cancels them together.
 */
package com.zalrezo.elfin.mvp.presenters;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.zalrezo.elfin.entity.Game;
import com.zalrezo.elfin.mvp.views.loadstate.FindBasicInf;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.zalrezo.elfin.util.NetworkUtils;

/** the pages of the game list (GetAbnormalGameList) */
public class AbnormalGamePresenter {
    public static final int PAGE_SIZE = 10;
    /**
     * The kinds of load, which decide which view callbacks an answer reaches.
     */
    public static final int FIRST = 1, MORE = 2, REPEAT = 3;
    private final Object tag;
    private final Context context;
    private final FindBasicInf view;
    /** the last page loaded */
    private int page = 1;

    public AbnormalGamePresenter(Object tag, Context context, FindBasicInf view) {
        this.tag = tag;
        this.context = context;
        this.view = view;
    }

    public void firstLoadData(int type) {
        load(FIRST, 1);
    }

    /** refresh: page 1 again */
    public void repeatLoadData(int type) {
        load(REPEAT, 1);
    }

    /** the next page */
    public void loadData(int type) {
        load(MORE, page + 1);
    }

    public void StopNetCallBack() {
        VolleyManager.cancelReq(tag);
    }

    private void load(final int kind, final int pageIndex) {
        // Without a network no request is made and page stays unchanged.
        if (!NetworkUtils.isAvailable(context)) {
            view.loadDataButNotNetwork();
            return;
        }
        if (kind != MORE) {
            view.showLoading();
        }
        String url = VolleyManager.backendUrl(context, "GetAbnormalGameList", "page=" + pageIndex + "&size=" + PAGE_SIZE);
        VolleyManager.requestStringGet(url, tag, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                // A body whose data part is missing is treated like a parse error.
                Game game = VolleyManager.backendData(s) == null ? null : VolleyManager.fromJson(s, Game.class);
                if (game == null) {
                    onErrorResponse(new ParseError());
                    return;
                }
                view.hideLoading();
                // A refresh sets page back to 1, so the next load asks for page 2.
                page = pageIndex;
                boolean empty = game.Data == null || game.Data.isEmpty();
                if (kind == FIRST) {
                    if (empty) view.firstLoadDataSuccessAndEmpty(); else view.firstLoadDataSuccess(game);
                } else if (kind == REPEAT) {
                    if (empty) view.repeatLoadDataSuccessAndEmpty(); else view.repeatLoadDataSuccess(game);
                } else {
                    if (empty) view.moreLoadDataSuccessAndEmpty(); else view.moreLoadDataSuccess(game);
                }
                // A page shorter than PAGE_SIZE is the last one: 7 games give the view both the
                // success call and loadDataSuccessAndLast, while exactly 10 do not.
                if (!empty && game.Data.size() < PAGE_SIZE) {
                    view.loadDataSuccessAndLast();
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideLoading();
                if (kind == FIRST) {
                    view.firstLoadDataError(error);
                } else if (kind == REPEAT) {
                    view.repeatLoadDataError(error);
                } else {
                    view.moreLoadDataError(error);
                }
            }
        });
    }
}
