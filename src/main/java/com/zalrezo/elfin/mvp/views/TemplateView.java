/*
 * Callback for TemplatePresenter: receives the TemplateStatus of either version check.
 */
package com.zalrezo.elfin.mvp.views;

import com.zalrezo.elfin.entity.TemplateStatus;

public interface TemplateView extends BaseView {
    void apkCheckedResult(TemplateStatus templateStatus);
}
