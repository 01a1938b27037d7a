package com.bravatro.gameframework;

/**
 * One screen of the game, updated and drawn once a frame.
 */
public abstract class IScreen {
	public final IGame game;

	public IScreen(IGame game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);
}
