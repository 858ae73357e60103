package com.velletia.neliveplayer.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * Plays a live stream or a replay with the NetEase player on an NESurfaceRenderView.
 */
public class NEVideoView extends FrameLayout {
    private NELivePlayer mMediaPlayer;
    private NERenderView.ISurfaceHolder mSurfaceHolder;
    private String mVideoPath;
    private View mBufferingIndicator;
    private NELivePlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private int mCurrentBufferPercentage;
    private boolean mIsPaused;

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NESurfaceRenderView renderView = new NESurfaceRenderView(context);
        renderView.addRenderCallback(mRenderCallback);
        addView(renderView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    // player options: not passed on to the player
    public void setBufferStrategy(int bufferStrategy) {
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    public void setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mVideoPath == null) {
            return;
        }
        release();
        mMediaPlayer = new NELivePlayer();
        mMediaPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                showBuffering(false);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new NELivePlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(NELivePlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer mp, int what, int extra) {
                showBuffering(false);
                return true;
            }
        });
        mMediaPlayer.setDataSource(mVideoPath);
        if (mSurfaceHolder != null) {
            mSurfaceHolder.bindToMediaPlayer(mMediaPlayer);
        }
        mCurrentBufferPercentage = 0;
        showBuffering(true);
        mMediaPlayer.prepareAsync();
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public void destroy() {
        release();
        showBuffering(false);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private final NERenderView.IRenderCallback mRenderCallback = new NERenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(@NonNull NERenderView.ISurfaceHolder holder, int width, int height) {
            mSurfaceHolder = holder;
            holder.bindToMediaPlayer(mMediaPlayer);
        }

        @Override
        public void onSurfaceChanged(@NonNull NERenderView.ISurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull NERenderView.ISurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };
}
