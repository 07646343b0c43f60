/*
 * A subclass builds its root in initView. The first state is loading when a network is available
 * and not-network otherwise, and then initDataAfterView and initListener run in that order. The
 * three result methods either swap the state view or bring back the content.
 */
package com.zalrezo.elfin.fragment.content;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.elfin.util.NetworkUtils;

/**
 * A screen loaded over the network: its root holds the content view and, in its place, one state
 * view (loading, empty, failed or not-network) until the content has loaded.
 */
public abstract class BasicLoadStateHttpFragment extends Fragment {
    protected ViewGroup mContentView;
    private View mStateView;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initDataAfterView();

    public abstract void initListener();

    public abstract View getContentView();

    public abstract View getLoadingView();

    public abstract View getLoadFailedView();

    public abstract View getEmptyView();

    public abstract View getNotNetworkView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must return a ViewGroup, because state views are added to it.
        mContentView = (ViewGroup) initView(inflater, container, savedInstanceState);
        // Shown before initDataAfterView, so a load started there finds the loading view already
        // in place.
        showStateView(NetworkUtils.isAvailable(getActivity()) ? getLoadingView() : getNotNetworkView());
        initDataAfterView();
        initListener();
        return mContentView;
    }

    public void onLoadSuccess() {
        showStateView(null);
    }

    public void onLoadEmpty() {
        showStateView(getEmptyView());
    }

    public void onLoadFailed() {
        showStateView(getLoadFailedView());
    }

    /** shows the given state view in place of the content, or the content alone when null */
    private void showStateView(View stateView) {
        if (mStateView != null) {
            // The old state view is always removed first, so at most one is attached at a time.
            mContentView.removeView(mStateView);
        }
        mStateView = stateView;
        // getContentView is the child that gets hidden, which may differ from the root
        // mContentView that holds the state view.
        getContentView().setVisibility(stateView == null ? View.VISIBLE : View.GONE);
        if (stateView != null) {
            mContentView.addView(stateView);
        }
    }
}
