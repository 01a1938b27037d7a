package com.bravatro.gameframework;

import android.content.res.AssetManager;

/**
 * The running game: its input and its assets.
 */
public interface IGame {
	IInput getInput();

	AssetManager getAssets();
}
