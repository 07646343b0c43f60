/*
 * A paging list whose callback is set by FindSwipeRefreshLayout. The loading flag keeps the many
 * onScroll calls at the end of the list from asking for a page twice, and each of the three result
 * methods clears it. setScrollLoad also resets the footer text and puts the footer back if it was
 * removed.
 */
package com.zalrezo.elfin.customview.loadwidget.swiperefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.mvp.views.loadstate.IListViewLoadCallBack;

/**
 * A list whose footer tells the next page's state. Reaching the end while scroll-load is on and no
 * page is loading asks for the next page; an empty or failed page ends scroll-load until it is set
 * again.
 */
public class FindListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    private IListViewLoadCallBack loadCallBack;
    private boolean scrollLoad;
    private boolean loading;

    public FindListView(Context context) {
        super(context);
        footer = (TextView) LayoutInflater.from(context).inflate(R.layout.view_load_state, this, false);
        footer.setText(R.string.loading);
        // Added as not selectable, so the footer row never acts as a clickable item.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    void setLoadCallBack(IListViewLoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    public void setScrollLoad(boolean scrollLoad) {
        this.scrollLoad = scrollLoad;
        loading = false;
        footer.setText(R.string.loading);
        // The footer is re-added only when scroll-load is turned on and no footer is present, so
        // it is never added twice.
        if (scrollLoad && getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
    }

    public void onLoadSuccess() {
        loading = false;
    }

    public void onLoadEmpty() {
        endLoad(R.string.load_more_empty);
    }

    public void onLoadFailed() {
        endLoad(R.string.load_more_failed);
    }

    public void removeFooterView() {
        removeFooterView(footer);
    }

    private void endLoad(int textRes) {
        loading = false;
        scrollLoad = false;
        footer.setText(textRes);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer: with 10 rows and the footer it is 11, so the call
        // fires once that 11th item is visible.
        if (scrollLoad && !loading && loadCallBack != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            loadCallBack.loadNextPage();
        }
    }
}
