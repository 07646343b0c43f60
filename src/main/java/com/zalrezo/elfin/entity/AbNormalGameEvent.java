/*
 * Groups the game list's EventBus types. Install and removal events carry the package string. A
 * tapped download button carries the view, its game and the URL, which is filled in on Wi-Fi as
 * well as once the download is confirmed.
 */
package com.zalrezo.elfin.entity;

import com.zalrezo.elfin.customview.GameDownloadView;

/** EventBus messages of the game list */
public class AbNormalGameEvent {
    /** packageName is the broadcast's data string, "package:NAME" */
    public static class InstallAppSuccessEvent {
        private final String packageName;

        public InstallAppSuccessEvent(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Same shape as the install event; the package name is whatever string the poster passes.
     */
    public static class RemoveAppSuccessEvent {
        private final String packageName;

        public RemoveAppSuccessEvent(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /** a download button was tapped; downloadUrl is null until the download is confirmed */
    public static class PopDownloadDialogEvent {
        /**
         * The button that was tapped, so a handler can change its label or start its download.
         */
        private final GameDownloadView gameDownloadView;
        private final GameInfo gameInfo;
        private final String downloadUrl;

        public PopDownloadDialogEvent(GameDownloadView gameDownloadView, GameInfo gameInfo, String downloadUrl) {
            this.gameDownloadView = gameDownloadView;
            this.gameInfo = gameInfo;
            this.downloadUrl = downloadUrl;
        }

        public GameDownloadView getGameDownloadView() {
            return gameDownloadView;
        }

        public GameInfo getGameInfo() {
            return gameInfo;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
