package com.cyralix.link;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started by MainActivity and stopped when the app quits or Home is left; it
 * allows no binding and is not restarted by the system.
 */
public class BLESync extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
