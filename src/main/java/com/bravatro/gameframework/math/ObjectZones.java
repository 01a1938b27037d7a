package com.bravatro.gameframework.math;

import java.util.ArrayList;

/**
 * Zones tied to an object. Relative zones are in units of the owner's texture rectangle from its
 * lower-left corner, follow the owner's live position and are turned about it by angle. Absolute
 * zones are world rectangles kept by reference, moved and turned in place with the owner.
 */
public class ObjectZones {
	final Vector2 position;
	final Rectangle textureRect;
	public float angle;
	final ArrayList<Rectangle> relative = new ArrayList<Rectangle>();
	final ArrayList<Rectangle> absolute = new ArrayList<Rectangle>();

	public ObjectZones(Vector2 position, Rectangle textureRect, float angle) {
		this.position = position;
		this.textureRect = textureRect;
		this.angle = angle;
	}

	public void addRelative(Rectangle r) {
		relative.add(r);
	}

	public void addAbsolute(Rectangle r) {
		absolute.add(r);
	}

	public void clear() {
		relative.clear();
		absolute.clear();
	}

	public void set_angle(float degrees) {
		angle = degrees;
	}

	/** Every zone in world coordinates. */
	public ArrayList<Rectangle> worldRects() {
		ArrayList<Rectangle> rects = new ArrayList<Rectangle>(absolute);
		for (Rectangle r : relative) {
			Rectangle w = new Rectangle(textureRect.lowerLeft.x + r.lowerLeft.x * textureRect.width,
					textureRect.lowerLeft.y + r.lowerLeft.y * textureRect.height,
					r.width * textureRect.width, r.height * textureRect.height);
			rects.add(w.rotate_over_pivot(angle, position));
		}
		return rects;
	}

	public boolean contains(Vector2 p) {
		for (Rectangle r : worldRects())
			if (r.contains(p))
				return true;
		return false;
	}

	/** Moves the absolute zones; the relative ones follow the owner by themselves. */
	public void move(float dx, float dy) {
		for (Rectangle r : absolute)
			r.lowerLeft.add(dx, dy);
	}

	public void rotate(float degrees, Vector2 pivot) {
		angle += degrees;
		for (Rectangle r : absolute)
			r.rotate_over_pivot(degrees, pivot);
	}
}
