/*
 * Callback for AdImagePresenter: receives the Ad parsed from GetAdImage.
 */
package com.zalrezo.elfin.mvp.views;

import com.zalrezo.elfin.entity.Ad;

public interface AdImageView extends BaseView {
    void imgAdResult(Ad ad);
}
