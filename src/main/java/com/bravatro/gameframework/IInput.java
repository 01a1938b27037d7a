package com.bravatro.gameframework;

import java.util.List;

/**
 * Touches with their pointer ids, in view pixels, and the accelerometer.
 */
public interface IInput {
	class TouchEvent {
		public static final int TOUCH_DOWN = 0, TOUCH_UP = 1, TOUCH_DRAGGED = 2;
		public int type, pointer;
		public float x, y;
	}

	/** The latest accelerometer value on axis (0 x, 1 y, 2 z), in m/s². */
	float getAccelN(int axis);

	/** The touch events since the last call, oldest first. */
	List<TouchEvent> getTouchEvents();
}
