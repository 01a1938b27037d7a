/*
 * Decodes an asset image with BitmapFactory and uploads it as one GL texture with linear
 * filtering. The pixel width and height are kept for TextureRegion and SpriteDrawer's u, v math.
 * The constructor and reload both run the full load, so each needs a current GL context on the
 * calling thread.
 */
package com.bravatro.gameframework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.bravatro.gameframework.IGame;

import java.io.IOException;
import java.io.InputStream;

/**
 * A PNG from the assets, decoded and uploaded as one GL texture.
 */
public class Texture {
	final IGame game;
	final String fileName;
	int textureId;
	public int width, height;

	public Texture(IGame game, String fileName) {
		this.game = game;
		this.fileName = fileName;
		load();
	}

	private void load() {
		Bitmap bitmap;
		try (InputStream in = game.getAssets().open(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int[] ids = new int[1];
		GLES10.glGenTextures(1, ids, 0);
		textureId = ids[0];
		// texImage2D and both glTexParameterf calls act on whatever texture is bound, so the bind
		// has to come first.
		bind();
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
		// The pixels now live in GL, so the bitmap's memory is freed at once.
		bitmap.recycle();
	}

	/** Uploads the image again, after the GL context that held it was lost. */
	public void reload() {
		load();
	}

	public void bind() {
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureId);
	}
}
