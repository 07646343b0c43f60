/*
 * Callback for BlackListPresenter: receives the Data text from GetBlackList.
 */
package com.zalrezo.elfin.mvp.views;

public interface BlackListView extends BaseView {
    void setBlackListResult(String result);
}
