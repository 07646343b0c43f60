/*
 * Builds backend GET requests, runs them on one lazily created Volley queue and reads the
 * backend's answer format. Presenters call backendUrl, then requestStringGet with a
 * VolleyRequestManager, then backendData and fromJson on the body inside the callback. Tags decide
 * cancellation: cancelReq drops one tag, while cancelAllReq drops every request tagged with a
 * String.
 */
package com.zalrezo.elfin.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrezo.elfin.AppContext;
import com.zalrezo.elfin.R;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** the app's one Volley queue; each request carries its caller's tag */
public class VolleyManager {
    /**
     * The tests' Device rule reads and resets this field by reflection under this name, so
     * renaming it breaks them.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first callers on different threads still share one queue. The queue
     * is built on the Application, not on a screen's context.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getInstance());
        }
        return requestQueue;
    }

    public static void requestStringGet(String url, Object tag, VolleyRequestManager manager) {
        requestStringGet(url, tag, manager, null);
    }

    /** ua, when given, is sent as the User-Agent */
    public static void requestStringGet(String url, Object tag, VolleyRequestManager manager, final String ua) {
        // The three-argument StringRequest is a GET, and manager serves as both the success and
        // the error listener.
        StringRequest request = new StringRequest(url, manager, manager) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A given ua replaces the whole header map with a single User-Agent entry.
                return ua == null ? super.getHeaders() : Collections.singletonMap("User-Agent", ua);
            }
        };
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static void cancelReq(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Cancels the requests tagged with a string: the one-shot calls of a screen. Requests tagged
     * with their owner (the game list's) are left to that owner, which may already be running
     * when the splash goes away.
     */
    public static void cancelAllReq() {
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() instanceof String;
            }
        });
    }

    /** the backend's address for method with the given query */
    public static String backendUrl(Context context, String method, String params) {
        // The parts are joined as given, with no encoding, so server_url must end where the method
        // name starts. For example, a server_url of base/ with GetAdImage and type=2 gives
        // base/GetAdImage?type=2.
        return context.getString(R.string.server_url) + method + "?" + params;
    }

    /** the Data of a backend answer as text, or null when its Code is not "0" or it is no JSON */
    public static String backendData(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optString reads a Code of 0 as "0" whether it is a string or a number. A missing
            // Data throws and yields null, and an object Data comes back as its JSON text.
            return "0".equals(jsonObject.optString("Code")) ? String.valueOf(jsonObject.get("Data")) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** json read as type, or null when json is null or does not parse */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson's syntax errors extend JsonParseException, so malformed text also ends as null.
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
