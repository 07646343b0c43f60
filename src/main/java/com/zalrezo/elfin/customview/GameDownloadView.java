/*
 * A download button for one game. A tap posts a PopDownloadDialogEvent on EventBus. On Wi-Fi the
 * event carries the URL. On other networks it carries null, and a confirm dialog asks the fragment
 * in the content area to start the download, if that fragment implements RightBtnOpera.
 * startDownload queues the file with the system DownloadManager, and the other setters only change
 * the label.
 */
package com.zalrezo.elfin.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.entity.AbNormalGameEvent;
import com.zalrezo.elfin.entity.ActionBarOperaEnum;
import com.zalrezo.elfin.entity.GameInfo;
import com.zalrezo.elfin.inf.RightBtnOpera;
import com.zalrezo.elfin.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The download button of one game. On Wi-Fi a tap asks for the download at once; on another
 * network it asks the user first, and the screen's rightBtnOpera starts it.
 */
public class GameDownloadView extends TextView implements View.OnClickListener {
    /**
     * Must be set by setGameInfo before a tap or a call to startDownload, since both read it.
     */
    private GameInfo gameInfo;

    public GameDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.download);
        setOnClickListener(this);
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public void onClick(View v) {
        // The constant is on the left, so a null network name counts as not Wi-Fi.
        if ("WIFI".equals(NetworkUtils.getNetWorkTypeName(getContext()))) {
            EventBus.getDefault().post(new AbNormalGameEvent.PopDownloadDialogEvent(this, gameInfo, gameInfo.DownLoadUrl));
            return;
        }
        EventBus.getDefault().post(new AbNormalGameEvent.PopDownloadDialogEvent(this, gameInfo, null));
        // The view's context must be an Activity, for both the dialog and the fragment lookup.
        final Activity activity = (Activity) getContext();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.download_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the fragment shown in the content area; if it does not
                        // implement RightBtnOpera, confirming does nothing.
                        Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
                        if (fragment instanceof RightBtnOpera) {
                            ((RightBtnOpera) fragment).rightBtnOpera(ActionBarOperaEnum.START_DOWNLOAD, gameInfo.DownLoadUrl);
                        }
                    }
                }).show();
    }

    public void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request title is the game name, shown in the system download notification.
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse(gameInfo.DownLoadUrl)).setTitle(gameInfo.Name));
        setText(R.string.downloading);
    }

    public void showUnDownload(int textRes) {
        setText(textRes);
    }

    public void removeAppUpdateView(String packageName) {
        setText(R.string.download);
    }
}
