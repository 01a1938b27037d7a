package com.bravatro.gameframework.math;

/**
 * A rectangle from its lower-left corner, turned by angle degrees about that corner.
 */
public class Rectangle {
	public Vector2 lowerLeft;
	public float width, height;
	public float angle;

	public Rectangle() {
		this(0, 0, 0, 0);
	}

	public Rectangle(float x, float y, float width, float height) {
		lowerLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle other) {
		lowerLeft = new Vector2();
		set(other);
	}

	public Rectangle set(float x, float y, float width, float height) {
		lowerLeft.set(x, y);
		this.width = width;
		this.height = height;
		angle = 0;
		return this;
	}

	public Rectangle set(Rectangle r) {
		set(r.lowerLeft.x, r.lowerLeft.y, r.width, r.height);
		angle = r.angle;
		return this;
	}

	/** Writes p in the rectangle's own frame (origin at lowerLeft, axes along its sides) to out. */
	public Vector2 toLocal(Vector2 p, Vector2 out) {
		return out.set(p).rotate(-angle, lowerLeft.x, lowerLeft.y).add(-lowerLeft.x, -lowerLeft.y);
	}

	public boolean contains(Vector2 p) {
		Vector2 l = toLocal(p, new Vector2());
		return l.x >= 0 && l.x <= width && l.y >= 0 && l.y <= height;
	}

	public Rectangle rotate_over_pivot(float degrees, Vector2 pivot) {
		lowerLeft.rotate(degrees, pivot.x, pivot.y);
		angle += degrees;
		return this;
	}

	/** Turns this, given in units of base (0..1 from base.lowerLeft), into world coordinates. */
	public Rectangle relative_scale(Rectangle base) {
		float x = base.lowerLeft.x + lowerLeft.x * base.width;
		float y = base.lowerLeft.y + lowerLeft.y * base.height;
		lowerLeft.set(x, y).rotate(base.angle, base.lowerLeft.x, base.lowerLeft.y);
		width *= base.width;
		height *= base.height;
		angle = base.angle;
		return this;
	}
}
