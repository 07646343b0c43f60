/*
 * A single hook for asking that the following page be loaded.
 */
package com.zalrezo.elfin.mvp.views.loadstate;

public interface IListViewLoadCallBack {
    void loadNextPage();
}
