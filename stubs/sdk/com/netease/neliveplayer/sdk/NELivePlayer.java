// Stand-in for the NetEase live player SDK (not served by any registry): a player that keeps its path and state and
// decodes nothing; prepareAsync() answers onPrepared and a full buffer (100%) on the main thread.
package com.netease.neliveplayer.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

public class NELivePlayer {

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;

    public void setDataSource(String path) {
        this.path = path;
    }

    public String getDataSource() {
        return path;
    }

    // The stand-in draws no picture, so the surface it is given stays unused.
    public void setDisplay(SurfaceHolder display) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(NELivePlayer.this, -1, 0);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(NELivePlayer.this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(NELivePlayer.this, 100);
                }
            }
        });
    }

    public void start() {
        playing = prepared && !released;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }
}
