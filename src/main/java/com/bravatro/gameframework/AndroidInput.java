/*
 * Buffers the touches of one view as TouchEvents, keeping each pointer's id and view-pixel
 * position, and holds the latest three accelerometer values. onTouch adds events on the UI thread
 * and getTouchEvents takes them on the GL thread; both hold the same lock.
 */
package com.bravatro.gameframework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's touches, all pointers with their ids, and the accelerometer's values. The
 * touches arrive on the UI thread and are taken on the GL thread, so the list is synchronised.
 */
public class AndroidInput implements IInput, View.OnTouchListener, SensorEventListener {
	final float[] accel = new float[3];
	final List<TouchEvent> events = new ArrayList<TouchEvent>();

	public AndroidInput(View view) {
		view.setOnTouchListener(this);
	}

	@Override
	public float getAccelN(int axis) {
		// Axis 0 to 2 only; any other index is outside the array and throws.
		return accel[axis];
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		// Copying and clearing under one lock means a touch that arrives meanwhile waits, so it is
		// never lost or handed out twice.
		List<TouchEvent> taken = new ArrayList<TouchEvent>(events);
		events.clear();
		return taken;
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// getActionIndex picks the pointer that changed, not pointer 0.
				add(TouchEvent.TOUCH_DOWN, event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			// A cancel counts as an up, so the screen lets go of what that pointer was holding.
			case MotionEvent.ACTION_CANCEL:
				add(TouchEvent.TOUCH_UP, event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE:
				// A move event reports every pointer that is down, so each one gets its own drag.
				for (int i = 0; i < event.getPointerCount(); i++)
					add(TouchEvent.TOUCH_DRAGGED, event, i);
				break;
		}
		// Returning true claims the gesture, so its later moves and ups keep reaching this
		// listener.
		return true;
	}

	private void add(int type, MotionEvent event, int index) {
		TouchEvent e = new TouchEvent();
		e.type = type;
		e.pointer = event.getPointerId(index);
		e.x = event.getX(index);
		e.y = event.getY(index);
		events.add(e);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, accel, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
