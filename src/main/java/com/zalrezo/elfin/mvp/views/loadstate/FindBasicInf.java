/*
 * Callbacks for a paged list loader: a success, empty and error trio for each load kind, plus end
 * of list, no network and the loading indicator.
 */
package com.zalrezo.elfin.mvp.views.loadstate;

import com.android.volley.VolleyError;

/** the answers of a paged list: first load, refresh (repeat) and next page (more) */
public interface FindBasicInf {
    /**
     * object is the loaded data, untyped, so each implementer casts it.
     */
    void firstLoadDataSuccess(Object object);

    void firstLoadDataSuccessAndEmpty();

    void firstLoadDataError(VolleyError error);

    void repeatLoadDataSuccess(Object object);

    void repeatLoadDataSuccessAndEmpty();

    void repeatLoadDataError(VolleyError error);

    void moreLoadDataSuccess(Object object);

    void moreLoadDataSuccessAndEmpty();

    void moreLoadDataError(VolleyError error);

    /** the page was shorter than a whole page: no more to load */
    void loadDataSuccessAndLast();

    void loadDataButNotNetwork();

    void showLoading();

    void hideLoading();
}
