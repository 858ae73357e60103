package com.velletia.screenLock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velletia.activity.ListenBookActivity;

/**
 * Runs while ListenBookActivity plays (it passes the book as extras id, name, fromCode, bookCover,
 * isFree, buy) and stops it when it closes. When the screen goes off it brings that book's player
 * to the front, shown over the lock screen; started without a book (at boot) it opens nothing.
 */
public class LockService extends Service {
    private Intent book;

    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (book != null) {
                Intent player = new Intent(book).setClass(LockService.this, ListenBookActivity.class);
                player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(player);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        book = intent != null && intent.hasExtra("id") ? intent : null;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
