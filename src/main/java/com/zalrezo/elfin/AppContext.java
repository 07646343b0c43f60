/*
 * Holds the one Application object for static access. It also opens the private "elfin"
 * preferences that the screens share, sets up Logger output, and registers a receiver for package
 * added and removed broadcasts that lasts as long as the app.
 */
package com.zalrezo.elfin;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.zalrezo.elfin.receiver.AppInstallReceiver;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class AppContext extends Application {
    private static AppContext instance;
    public SharedPreferences mSharePre;
    /** minutes a black-listed device may run; 0 when it is not listed */
    public int runTime;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so getInstance returns null only before the Application has been
        // created.
        instance = this;
        mSharePre = getSharedPreferences("elfin", MODE_PRIVATE);
        Logger.addLogAdapter(new AndroidLogAdapter());
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(new AppInstallReceiver(), filter);
    }
}
