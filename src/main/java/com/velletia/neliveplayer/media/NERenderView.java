package com.velletia.neliveplayer.media;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

public interface NERenderView {
    interface ISurfaceHolder {
        public void bindToMediaPlayer(NELivePlayer mp);

        @NonNull
        public NERenderView getRenderView();

        @Nullable
        public SurfaceHolder getSurfaceHolder();

        @Nullable
        public SurfaceTexture getSurfaceTexture();

        @Nullable
        public Surface openSurface();
    }

    /**
     * Callback for the rendering component to notify about changes.
     */
    interface IRenderCallback {
        /**
         * @param holder   The {@link ISurfaceHolder} containing newly created surface.
         * @param width    The new width in pixels of the underlying buffers.
         * @param height   The new height in pixels of the underlying buffers.
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        /**
         * Invoked when the format or size of the Surface changes.
         *
         * @param holder The {@link ISurfaceHolder} containing the changed surface.
         * @param format The new pixel format of the surface.
         * @param width  The new width in pixels of the underlying buffers.
         * @param height The new height in pixels of the underlying buffers.
         */
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        /**
         * @param holder The {@link ISurfaceHolder} about to be destroyed.
         */
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    boolean shouldWaitForResize();

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    View getView();
}
