package com.bravatro.gameframework.math;

/**
 * Mutable 2D vector in world units. Every setter returns this, so calls can be chained.
 */
public class Vector2 {
	/** One shared scratch vector: valid only until its next use. */
	public static final Vector2 tmpVector = new Vector2();

	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 other) {
		this(other.x, other.y);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 add(float dx, float dy) {
		return set(x + dx, y + dy);
	}

	public Vector2 add(Vector2 v) {
		return add(v.x, v.y);
	}

	public Vector2 sub(Vector2 v) {
		return set(x - v.x, y - v.y);
	}

	public Vector2 mul(float s) {
		return set(x * s, y * s);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float distSquared(Vector2 v) {
		float dx = x - v.x, dy = y - v.y;
		return dx * dx + dy * dy;
	}

	/** Signed angle in degrees from v to this, in (-180, 180], counter-clockwise positive. */
	public float deltaAngle(Vector2 v) {
		return (float) Math.toDegrees(Math.atan2(v.x * y - v.y * x, v.x * x + v.y * y));
	}

	/** Keeps only the part of this vector along the unit vector dir. */
	public Vector2 projectionY(Vector2 dir) {
		float d = x * dir.x + y * dir.y;
		return set(dir.x * d, dir.y * d);
	}

	/** Turns the vector to the absolute angle in degrees, keeping its length. */
	public Vector2 set_angle(float degrees) {
		float l = len();
		double r = Math.toRadians(degrees);
		return set((float) (l * Math.cos(r)), (float) (l * Math.sin(r)));
	}

	/** Turns the point about (px, py) by degrees. */
	public Vector2 rotate(float degrees, float px, float py) {
		double r = Math.toRadians(degrees);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float dx = x - px, dy = y - py;
		return set(px + dx * c - dy * s, py + dx * s + dy * c);
	}

	public boolean equal(Vector2 v) {
		return x == v.x && y == v.y;
	}
}
