package com.bravatro.gameframework;

/**
 * One screen of the game: what its sprites are part of, and the game they reach through it.
 */
public abstract class IScreen {
	public final IGame game;

	public IScreen(IGame game) {
		this.game = game;
	}
}
