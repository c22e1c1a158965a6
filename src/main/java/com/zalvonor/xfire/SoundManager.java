/*
 * Wraps a SoundPool for short effects and a MediaPlayer for the looping gameplay music. Callers
 * map their own sound numbers to pool ids with loadSound before calling playSound, and release
 * frees both players.
 */
package com.zalvonor.xfire;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {
	private SoundPool soundPool;
	private MediaPlayer music;
	private HashMap<Integer, Integer> soundIds;
	private HashMap<Integer, Integer> streamIds;
	private Context context;
	public boolean sfxEnabled;
	public boolean musicEnabled;

	public SoundManager(Context c) {
		sfxEnabled = true;
		musicEnabled = true;
		context = c;
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		music = MediaPlayer.create(context, R.raw.gameplay);
	}

	public void playMusic() {
		if (musicEnabled) {
			if (!music.isPlaying()) {
				music.setLooping(true);
				music.seekTo(0);
				music.start();
			}
		}
	}

	/**
	 * Plays at a third of full volume on both channels, once, at normal rate, and records the
	 * stream id under the same number; nothing plays while sfxEnabled is false.
	 */
	public void playSound(int soundId) {
		if (sfxEnabled) {
			streamIds.put(
					soundId,
					soundPool.play(soundIds.get(soundId), 0.33f, 0.33f, 1, 0, 1f));
		}
	}

	public void loadSound(int soundId, int resourceId) {
		soundIds.put(soundId, soundPool.load(context, resourceId, 1));
	}

	public void release() {
		soundPool.release();
		music.stop();
		music.release();
	}
}
