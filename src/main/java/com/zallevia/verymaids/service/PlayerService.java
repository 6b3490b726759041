/*
 * Plays audio from the "content" URI in the binding intent. Clients drive it through MyBinder,
 * which passes each Iservice call on to a public method here. While audio plays, a static timer
 * posts the duration and position to FreeArticalMp3Activity's static handler. Pause, completion
 * and onDestroy cancel that timer, and resuming seeks to that activity's seek bar position before
 * starting again.
 */
package com.zallevia.verymaids.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.zallevia.verymaids.activity.FreeArticalMp3Activity;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service {

	private MediaPlayer mediaPlayer;

	private String mContent;

	private static Timer timer;

	private static TimerTask timerTask;

	@Override
	public IBinder onBind(Intent intent) {
		// Kept for startPlayer, so playback uses the value from the most recent bind.
		mContent = intent.getStringExtra("content");
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		super.onCreate();
	}

	class MyBinder extends Binder implements Iservice {

		@Override
		public void callStartPlayer() {
			startPlayer();
		}

		@Override
		public void callPausePlayer() {
			pausePlayer();
		}

		@Override
		public void callSeekToPosition(int progress) {
			seekToPlayer(progress);
		}

		@Override
		public void callConntinuePlayer() {
			conntinuePlayer();
		}
	}

	public void startPlayer() {
		try {
			// Reset lets a start replay from any earlier state.
			mediaPlayer.reset();
			Uri uri = Uri.parse((mContent));
			mediaPlayer.setDataSource(getApplicationContext(), uri);
			// 准备播放
			mediaPlayer.prepare();
			mediaPlayer.start();
			updateSeekBarProgress();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSeekBarProgress() {
		// Read once, so every progress message carries the same max.
		final int totalTime = mediaPlayer.getDuration();
		// one timer at a time: a new start ends the one before
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				int currentPosition = mediaPlayer.getCurrentPosition();
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putInt("max", totalTime);
				bundle.putInt("progress", currentPosition);
				msg.setData(bundle);
				FreeArticalMp3Activity.handler.sendMessage(msg);
			}
		};
		// First report after 100 ms, then one every 500 ms.
		timer.schedule(timerTask, 100, 500);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On natural end, stops reporting, drops pending messages and moves the bar to its
				// max.
				timerTask.cancel();
				timer.cancel();
				FreeArticalMp3Activity.handler.removeCallbacksAndMessages(null);
				FreeArticalMp3Activity.sb_progress
						.setProgress(FreeArticalMp3Activity.sb_progress
								.getMax());
			}
		});
	}

	public void seekToPlayer(int progress) {
		mediaPlayer.seekTo(progress);
	}

	public void pausePlayer() {
		mediaPlayer.pause();
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	public void conntinuePlayer() {
		// Resumes from wherever the user left the seek bar, not from where pause stopped.
		int progress = FreeArticalMp3Activity.sb_progress.getProgress();
		mediaPlayer.seekTo(progress);
		mediaPlayer.start();
		updateSeekBarProgress();
	}

	@Override
	public void onDestroy() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Timers are cancelled first so no task queries the player after release.
		mediaPlayer.release();
		super.onDestroy();
	}
}
