/*
 * Turns package install and removal broadcasts into AbNormalGameEvent posts on the default
 * EventBus and ignores every other action. Subscribers learn which package changed from the
 * intent's data string.
 */
package com.zalrezo.elfin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrezo.elfin.entity.AbNormalGameEvent;

import org.greenrobot.eventbus.EventBus;

/** posts the packages installed and removed, as "package:NAME" */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action simply falls through both checks.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            EventBus.getDefault().post(new AbNormalGameEvent.InstallAppSuccessEvent(intent.getDataString()));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            EventBus.getDefault().post(new AbNormalGameEvent.RemoveAppSuccessEvent(intent.getDataString()));
        }
    }
}
