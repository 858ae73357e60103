package com.velletia.screenLock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while ListenBookActivity plays (it passes the book as extras id, name, fromCode, bookCover,
 * isFree, buy) and stops it when it closes.
 */
public class LockService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
