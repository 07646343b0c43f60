/*
 * Builds the one-text state views a screen shows while it loads: loading, failed, empty and no
 * network. Each one is the same inflated layout with a different message, and every one except
 * loading takes a tap listener.
 */
package com.zalrezo.elfin.customview.loadstate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.elfin.R;

/** the state views of a screen loaded over the network; a tap calls the listener */
public class LoadstatueViewFactory {
    public static View getLoadingView(Context context, View parent) {
        return stateView(context, parent, R.string.loading, null);
    }

    public static View getLoadFailed(Context context, View parent, View.OnClickListener listener) {
        return stateView(context, parent, R.string.load_failed, listener);
    }

    public static View getLoadEmpty(Context context, View parent, View.OnClickListener listener) {
        return stateView(context, parent, R.string.load_empty, listener);
    }

    public static View getLoadNotNetwork(Context context, View parent, View.OnClickListener listener) {
        return stateView(context, parent, R.string.load_not_network, listener);
    }

    private static View stateView(Context context, View parent, int textRes, View.OnClickListener listener) {
        // Inflated against the parent for its layout params but not attached, so the caller must
        // add it; the parent must be a ViewGroup.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_load_state, (ViewGroup) parent, false);
        view.setText(textRes);
        // Loading passes a null listener, so a tap on it calls nothing.
        view.setOnClickListener(listener);
        return view;
    }
}
