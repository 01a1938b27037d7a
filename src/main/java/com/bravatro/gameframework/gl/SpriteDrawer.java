/*
 * Draws one textured quad with GLES10 by building its four corners on the CPU and sending them as
 * a triangle fan. Each corner starts as an offset from the rectangle's lower-left corner. It is
 * turned by the rectangle's own angle about that corner, then by angle about center. Texture
 * coordinates are the region's pixel box divided by the texture's pixel size.
 */
package com.bravatro.gameframework.gl;

import android.opengl.GLES10;

import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one textured quad through GLES10: a rectangle turned by its own angle, then by angle
 * degrees about center.
 */
public class SpriteDrawer {
	/**
	 * Four vertices of four floats (x, y, u, v) at four bytes each. The buffer is static and
	 * shared by every call, so calls must not overlap.
	 */
	static final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	static final Vector2 corner = new Vector2();

	public static void draw(TextureRegion region, Rectangle rect, float angle, Vector2 center, float alpha) {
		float u1 = region.x_pixels / region.texture.width, u2 = (region.x_pixels + region.w_pixels) / region.texture.width;
		float v1 = region.y_pixels / region.texture.height, v2 = (region.y_pixels + region.h_pixels) / region.texture.height;
		// For each corner: local x, y, then u, v. The bottom corners take v2 because the region's
		// y is measured from the texture's top, while the rectangle's y grows upward.
		float[] local = {0, 0, u1, v2, rect.width, 0, u2, v2, rect.width, rect.height, u2, v1, 0, rect.height, u1, v1};
		vertices.clear();
		for (int i = 0; i < 16; i += 4) {
			corner.set(rect.lowerLeft).add(local[i], local[i + 1])
					.rotate(rect.angle, rect.lowerLeft.x, rect.lowerLeft.y).rotate(angle, center.x, center.y);
			vertices.put(corner.x).put(corner.y).put(local[i + 2]).put(local[i + 3]);
		}
		region.texture.bind();
		GLES10.glColor4f(1, 1, 1, alpha);
		// The stride is 16 bytes, one whole vertex, so position 0 points GL at x, y and position 2
		// at u, v of the same buffer.
		vertices.position(0);
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 16, vertices);
		vertices.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 16, vertices);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, 4);
	}
}
