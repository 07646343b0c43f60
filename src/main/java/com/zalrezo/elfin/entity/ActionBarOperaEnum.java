/*
 * The actions a RightBtnOpera screen can receive; GameDownloadView sends START_DOWNLOAD with a
 * URL.
 */
package com.zalrezo.elfin.entity;

public enum ActionBarOperaEnum {
    START_DOWNLOAD
}
