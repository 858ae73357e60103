package com.velletia.screenLock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the book that ListenBookActivity is playing (extras id, name, fromCode, bookCover, isFree,
 * buy) while the player runs; the player stops it when it closes.
 */
public class LockService extends Service {
    private int id;
    private String name;
    private boolean fromCode;
    private String bookCover;
    private boolean isFree;
    private boolean buy;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            id = intent.getIntExtra("id", 0);
            name = intent.getStringExtra("name");
            fromCode = intent.getBooleanExtra("fromCode", false);
            bookCover = intent.getStringExtra("bookCover");
            isFree = intent.getBooleanExtra("isFree", false);
            buy = intent.getBooleanExtra("buy", false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
