package com.bravatro.gameGL;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;

/**
 * A sprite that shows the frames cut from its region one after another, one step per frame
 * duration at most once an update. It stays hidden until beginAnimation.
 */
public class ScreenObjectAnimatedGL extends ScreenObjectGL {
	final float frameDuration;
	TextureRegion[] frames;
	int frame;
	float frameTime;
	boolean isAnimating, isOnce;

	protected ScreenObjectAnimatedGL(IScreen screen, TextureRegion frames, float frameDuration) {
		super(screen);
		texture_region = frames;
		this.frameDuration = frameDuration;
	}

	/** Cuts the region into frames of frameWidth x frameHeight pixels, row by row. */
	protected void init(float x, float y, float w, float h, int frameWidth, int frameHeight) {
		super.init(x, y, w, h);
		TextureRegion region = texture_region;
		int columns = (int) region.w_pixels / frameWidth, rows = (int) region.h_pixels / frameHeight;
		frames = new TextureRegion[columns * rows];
		for (int row = 0; row < rows; row++)
			for (int column = 0; column < columns; column++)
				frames[row * columns + column] = new TextureRegion(region.texture,
						region.x_pixels + column * frameWidth, region.y_pixels + row * frameHeight, frameWidth, frameHeight);
		texture_region = frames[0];
		isVisible = false;
	}

	/** Shows the frames from the first; once: hides the sprite after the last, else loops. */
	protected void beginAnimation(boolean once) {
		isOnce = once;
		isAnimating = true;
		isVisible = true;
		frame = 0;
		frameTime = 0;
		texture_region = frames[0];
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if (!isAnimating || (frameTime += deltaTime) < frameDuration)
			return;
		frameTime = 0;
		if (++frame == frames.length) {
			frame = 0;
			if (isOnce) {
				isAnimating = false;
				isVisible = false;
			}
		}
		texture_region = frames[frame];
	}
}
