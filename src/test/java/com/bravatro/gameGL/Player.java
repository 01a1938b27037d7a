package com.bravatro.gameGL;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs MainActivityGL under Robolectric as a user and the GL thread would: it plays the
 * renderer's calls, touches the view at world points and tilts the phone.
 */
class Player {
	final ActivityController<MainActivityGL> controller;
	final MainActivityGL activity;
	final ShadowSensorManager sensors;
	/** The names of the sounds played, in order. */
	final List<String> sounds = new ArrayList<String>();
	int width, height;
	Vector2 finger;

	Player() throws Exception {
		controller = Robolectric.buildActivity(MainActivityGL.class).create();
		sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = controller.start().resume().visible().get();
		tilt(0, 9.8f, 0);
		width = Math.max(activity.glView.getWidth(), 480);
		height = Math.max(activity.glView.getHeight(), 800);
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, width, height);
		for (Field field : SoundManager.class.getFields()) {
			final String name = field.getName();
			final ISound sound = (ISound) field.get(null);
			field.set(null, (ISound) volume -> {
				sounds.add(name);
				sound.play(volume);
			});
		}
		frame();
	}

	ScreenGL_Game screen() {
		return activity.screen;
	}

	ObjAk74 ak() {
		return activity.screen.obj_ak;
	}

	void frame() {
		SystemClock.sleep(16);
		activity.onDrawFrame(null);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Accelerometer values in m/s²: (0, 9.8, 0) is the phone upright. */
	void tilt(float x, float y, float z) {
		Sensor accelerometer = ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	private void touch(int action, Vector2 p) {
		finger = new Vector2(p);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, p.x / ScreenGL_Game.WORLD_WIDTH * width,
				(1 - p.y / ScreenGL_Game.WORLD_HEIGHT) * height, 0);
		activity.glView.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	void press(Vector2 p) {
		touch(MotionEvent.ACTION_DOWN, p);
	}

	/** Drags the finger by (dx, dy) world units in steps. */
	void drag(float dx, float dy, int steps) {
		Vector2 from = new Vector2(finger);
		for (int i = 1; i <= steps; i++)
			touch(MotionEvent.ACTION_MOVE, new Vector2(from.x + dx * i / steps, from.y + dy * i / steps));
	}

	/** Moves the finger along an arc of degrees about center (positive: counter-clockwise). */
	void arc(Vector2 center, float degrees, int steps) {
		Vector2 from = new Vector2(finger);
		for (int i = 1; i <= steps; i++)
			touch(MotionEvent.ACTION_MOVE, new Vector2(from).rotate(degrees * i / steps, center.x, center.y));
	}

	void release() {
		touch(MotionEvent.ACTION_UP, finger);
	}

	/** Presses where target is the topmost object that takes the touch, and drags by (dx, dy). */
	void swipe(ScreenObjectGL target, float dx, float dy) {
		press(spot(target));
		drag(dx, dy, 20);
		release();
	}

	/** Presses target and turns it by degrees about its pivot. */
	void turn(ScreenObjectGL target, float degrees) {
		press(spot(target));
		arc(target.getPivot(), degrees, 20);
		release();
	}

	/** Taps the menu button of the given mode. */
	void choose(ScreenGL_Game.GameMode mode) {
		for (int i = 0; i < ScreenGL_Game.MENU_MODES.length; i++)
			if (ScreenGL_Game.MENU_MODES[i] == mode)
				press(screen().menuButtons.get(i).getPosition());
		release();
	}

	/**
	 * A point of target's touchable zones where it is the topmost object that takes a touch, as far
	 * from its pivot as there is one.
	 */
	Vector2 spot(ScreenObjectGL target) {
		Vector2 best = null;
		for (Rectangle zone : target.getTouchableBounds().worldRects())
			for (int i = 1; i < 16; i++)
				for (int j = 1; j < 16; j++) {
					Vector2 p = new Vector2(zone.lowerLeft).add(zone.width * i / 16, zone.height * j / 16)
							.rotate(zone.angle, zone.lowerLeft.x, zone.lowerLeft.y);
					if (topmost(p) == target && (best == null || p.distSquared(target.getPivot()) > best.distSquared(target.getPivot())))
						best = p;
				}
		if (best == null)
			throw new AssertionError("no free spot to touch " + target);
		return best;
	}

	private ScreenObjectGL topmost(Vector2 p) {
		for (ScreenObjectGL object : screen().touchables)
			if (object.isEnabled && object.isVisible && object.getTouchableBounds().contains(p))
				return object;
		return null;
	}
}
