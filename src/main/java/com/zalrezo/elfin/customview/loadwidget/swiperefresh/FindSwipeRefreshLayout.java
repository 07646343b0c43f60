/*
 * Wraps a FindListView in a pull-to-refresh layout and passes the adapter, the click listener and
 * the paging callback through to it.
 */
package com.zalrezo.elfin.customview.loadwidget.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zalrezo.elfin.mvp.views.loadstate.IListViewLoadCallBack;

/** pull to refresh around a list that loads its next page at the end */
public class FindSwipeRefreshLayout extends SwipeRefreshLayout {
    private FindListView listView;

    public FindSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the list; it must be called before any other method here, because they all use
     * listView.
     */
    public void init() {
        listView = new FindListView(getContext());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A pull-down calls refreshListener, and reaching the end of the list calls loadCallBack
     * through the list.
     */
    public void setUpAndDownRefresh(IListViewLoadCallBack loadCallBack, OnRefreshListener refreshListener) {
        listView.setLoadCallBack(loadCallBack);
        setOnRefreshListener(refreshListener);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Gives the owner the list, so it can report page results and turn scroll-load on or off.
     */
    public FindListView getListView() {
        return listView;
    }
}
