/*
 * Checks this app's package and version name against a backend method the caller names. On success
 * the view gets the TemplateStatus read from the answer's Data. Both failure kinds, a network
 * error and an answer that yields no status, end in onErrorMsg with the method as authority.
 */
package com.zalrezo.elfin.mvp.presenters;

import android.content.Context;

import com.zalrezo.elfin.entity.TemplateStatus;
import com.zalrezo.elfin.mvp.views.TemplateView;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.zalrezo.elfin.util.AppDeviceUtils;

/** the version checks: the template (GetTemplateManager) and the single package */
public class TemplatePresenter {
    private final TemplateView view;

    public TemplatePresenter(TemplateView view) {
        this.view = view;
    }

    /** a failure reaches onErrorMsg prefixed "10" for the template check, else "11" */
    public void singleApkOrTemplateChecked(String tag, Context context, final String method) {
        // Only the exact name GetTemplateManager gives "10". So a timeout there reaches the view
        // as "10" followed by the error's text, while any other method gets "11".
        final String prefix = "GetTemplateManager".equals(method) ? "10" : "11";
        String url = VolleyManager.backendUrl(context, method, "packageName=" + context.getPackageName()
                + "&versionName=" + AppDeviceUtils.getVersionName(context));
        VolleyManager.requestStringGet(url, tag, new VolleyRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String s) {
                // Unlike the other presenters, this reads only Data. A non-"0" Code makes
                // backendData null, and fromJson maps null to null, which lands in the error path.
                TemplateStatus status = VolleyManager.fromJson(VolleyManager.backendData(s), TemplateStatus.class);
                if (status == null) {
                    onRequestErrorRes(s);
                } else {
                    view.apkCheckedResult(status);
                }
            }

            @Override
            public void onRequestErrorRes(String s) {
                view.onErrorMsg(prefix + s, method);
            }
        });
    }
}
