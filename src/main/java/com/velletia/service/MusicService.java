package com.velletia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays a book's audio for ListenBookActivity, which binds to it and drives {@link #mp} directly.
 */
public class MusicService extends Service {
    public MediaPlayer mp;
    private final IBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens url in a new player and prepares it in the background; the caller sets the
     * OnPreparedListener and starts it.
     */
    public void initMediaPlayer(String url, Context context) {
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mp.setDataSource(context, Uri.parse(url));
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void mpPlayOrPause() {
        if (mp == null) {
            return;
        }
        if (mp.isPlaying()) {
            mp.pause();
        } else {
            mp.start();
        }
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}
