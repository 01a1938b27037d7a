/*
 * One playable sound; the test Player wraps each one to log its name.
 */
package com.bravatro.gameframework;

public interface ISound {
	void play(float volume);
}
