/*
 * A service with no binding interface: onBind returns null, and nothing else is overridden.
 */
package com.zalrezo.elfin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PhoneStateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
