package com.bravatro.gameframework.math;

import java.util.ArrayList;

/**
 * Live points that an object carries along when it moves and turns.
 */
public class ObjectPoints extends ArrayList<Vector2> {
	public void addPoint(Vector2 p) {
		add(p);
	}
}
