/*
 * A pixel box within a texture, which SpriteDrawer turns into u, v. The one-argument constructor
 * covers the whole texture. width_to_height is computed only once, at construction.
 */
package com.bravatro.gameframework.gl;

/**
 * A pixel rectangle of a texture, from its top-left corner.
 */
public class TextureRegion {
	public Texture texture;
	public float x_pixels, y_pixels, w_pixels, h_pixels;
	public float width_to_height;

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.width, texture.height);
	}

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.texture = texture;
		x_pixels = x;
		y_pixels = y;
		w_pixels = width;
		h_pixels = height;
		width_to_height = width / height;
	}
}
