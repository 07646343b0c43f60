/*
 * Adapts Volley's two listener interfaces to a pair of String callbacks, which Volley delivers on
 * the main thread. Presenters subclass it anonymously, once per request.
 */
package com.zalrezo.elfin.net.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** the answer of one request: its body, or the error's text */
public abstract class VolleyRequestManager implements Response.Listener<String>, Response.ErrorListener {
    protected final Context context;

    public VolleyRequestManager(Context context) {
        this.context = context;
    }

    public abstract void onRequestSuccessRes(String s);

    public abstract void onRequestErrorRes(String s);

    @Override
    public void onResponse(String response) {
        onRequestSuccessRes(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message is the error's toString, its class name with any message, and String.valueOf
        // keeps it from being null.
        onRequestErrorRes(String.valueOf(error));
    }
}
