/*
 * A service that offers no binding: onBind returns null.
 */
package com.zalrezo.mobileanjian.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IpcService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
