/*
 * The error callback every presenter view interface here inherits.
 */
package com.zalrezo.elfin.mvp.views;

public interface BaseView {
    /** a failed request; authority names the call */
    void onErrorMsg(String message, String authority);
}
