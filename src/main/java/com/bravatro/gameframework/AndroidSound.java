/*
 * Loads one asset into the given SoundPool and keeps the id it returns. play starts that sound at
 * the given volume on both channels, at priority 0, with no loop and at normal rate. The
 * descriptor closes after loading, and a missing file becomes a RuntimeException that names it.
 */
package com.bravatro.gameframework;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;

/**
 * A short sound from the assets, played through a SoundPool.
 */
public class AndroidSound implements ISound {
	final SoundPool soundPool;
	final int soundId;

	public AndroidSound(IGame game, SoundPool soundPool, String fileName) {
		this.soundPool = soundPool;
		try (AssetFileDescriptor fd = game.getAssets().openFd(fileName)) {
			soundId = soundPool.load(fd, 1);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
		}
	}

	@Override
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
