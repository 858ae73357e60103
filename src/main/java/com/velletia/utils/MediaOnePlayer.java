/*
 * Wraps one shared MediaPlayer that plays audio from a URL or a local file, and tracks playing and
 * paused flags for the UI. playMusic resets the player, prepares it asynchronously and starts it
 * when ready; on completion it restores the given button and text styles. pauseMusic and the
 * restore methods toggle the flags around pause and start. releaseMusic frees the player and puts
 * a fresh one in its place, so later calls still have a player.
 */
package com.velletia.utils;

import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.application.BookClubApplication;

import java.io.File;
import java.io.IOException;

public class MediaOnePlayer {
	/**
	 * Static, so every instance and call shares one player, created when the class loads.
	 */
	private static MediaPlayer mediaPlayer = new MediaPlayer();
	private String currentUrl = null;

	private MediaOnePlayer() {
	}

	public static MediaOnePlayer getInstance() {
		return MediaHolder.mediaOnePlayer;
	}

	public static class MediaHolder {
		public static MediaOnePlayer mediaOnePlayer = new MediaOnePlayer();
	}

	private boolean isplaying = false;
	private boolean hasPaused = false;

	public void playMusic(String ulr, TextView play_content1, Button play_button1) {
		currentUrl = ulr;
		// Reset returns the player to its idle state, which setDataSource requires even if a track
		// is still playing.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(ulr);
		} catch (IOException e) {
			e.printStackTrace();
			isplaying = false;
			return;
		}
		mediaPlayer.prepareAsync();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		// Set before preparation finishes, so isplaying reports a requested play and not sound
		// actually coming out.
		isplaying = true;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Listeners are replaced on each call, so only the views passed to the most recent
				// playMusic are restyled when playback ends.
				play_button1.setBackgroundResource(R.mipmap.play_button);
				play_content1.setTextColor(
						BookClubApplication.getInstance().getResources().getColor(R.color.black_more));
				isplaying = false;
			}
		});

	}

	public void pauseMusic() {
		// Pausing only when the player is actually playing keeps hasPaused from being set by a
		// pause during preparation.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isplaying = false;
			hasPaused = true;
		}
	}

	public void restorePlayMusic(TextView play_content1, Button play_button1) {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			isplaying = true;
			hasPaused = false;
		}
	}

	public void restorePlayMusicByFile() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			isplaying = true;
			hasPaused = false;
		}
	}

	public String getCurrentPlayingUrl() {
		return currentUrl;
	}

	public boolean isplaying() {
		return isplaying;
	}

	public boolean isHasPaused() {
		return hasPaused;
	}

	public void playMusicByFile(final Button button, File file) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
				isplaying = true;
			}
		});
	}

	public void releaseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
		}
	}
}
