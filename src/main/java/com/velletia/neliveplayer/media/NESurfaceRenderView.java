/*
 * Implements NERenderView on a SurfaceView. It registers for its own holder's surface events and
 * forwards each created, changed and destroyed event to every registered IRenderCallback, always
 * passing one shared ISurfaceHolder. That holder lets a callback attach an NELivePlayer to this
 * view's surface holder. A callback added after the surface exists misses the earlier created
 * event, because events are not replayed.
 */
package com.velletia.neliveplayer.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The SurfaceView that NEVideoView draws the live video on.
 */
public class NESurfaceRenderView extends SurfaceView implements NERenderView, SurfaceHolder.Callback {
    private final List<IRenderCallback> callbacks = new ArrayList<>();
    private final SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl();

    public NESurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Sample and display aspect ratios are ignored; only setVideoSize affects the surface.
     */
    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored and the earlier buffer size stays. For example,
        // 1280x720 fixes the buffer at that size and triggers a new layout.
        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        for (IRenderCallback callback : callbacks) {
            // Width and height are passed as 0 here; the real size comes with surfaceChanged.
            callback.onSurfaceCreated(surfaceHolder, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(surfaceHolder);
        }
    }

    private class SurfaceHolderImpl implements ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(NELivePlayer mp) {
            if (mp != null) {
                mp.setDisplay(getHolder());
            }
        }

        @NonNull
        @Override
        public NERenderView getRenderView() {
            return NESurfaceRenderView.this;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return getHolder();
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            // A SurfaceView-backed view has no SurfaceTexture, so callbacks must use the holder or
            // openSurface instead.
            return null;
        }

        @Override
        public Surface openSurface() {
            return getHolder().getSurface();
        }
    }
}
