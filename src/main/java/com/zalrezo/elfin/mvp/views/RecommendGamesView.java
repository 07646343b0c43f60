/*
 * Callback for RecommendGamesPresenter: receives the recommended game as GameSwitchBean.
 */
package com.zalrezo.elfin.mvp.views;

import com.zalrezo.elfin.entity.GameSwitchBean;

public interface RecommendGamesView extends BaseView {
    void gamesSwitch(GameSwitchBean gameSwitchBean);
}
