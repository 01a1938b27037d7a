/*
 * Runs the game in a GLSurfaceView that uses this activity as its renderer, with AndroidInput
 * taking the view's touches and the accelerometer. onResume and onPause start and stop the view
 * and the sensor listener. On the GL thread, the first onSurfaceCreated builds the textures, the
 * sounds and the screen, and each later one only reloads the textures into the new context.
 * onSurfaceChanged passes the view size to the screen, and onDrawFrame runs update and then
 * present with the seconds since the last frame.
 */
package com.bravatro.gameGL;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;

import com.bravatro.gameframework.AndroidInput;
import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The launcher activity: a GLSurfaceView whose renderer runs the game screen, with the touches of
 * that view and the accelerometer as input.
 */
public class MainActivityGL extends Activity implements IGame, GLSurfaceView.Renderer {
	GLSurfaceView glView;
	AndroidInput input;
	SensorManager sensorManager;
	final Settings settings = new Settings();
	ScreenGL_Game screen;
	long lastFrameNanos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		input = new AndroidInput(glView);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		// On a device with no accelerometer no listener is registered, so getAccelN keeps
		// returning the zeros the array starts with.
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(input, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		glView.onPause();
		sensorManager.unregisterListener(input);
		// The GL context and its textures go with the pause: the next onSurfaceCreated reloads them.
		TextureManager.isLoaded = false;
		super.onPause();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The screen outlives a lost surface, so the round in progress survives a pause; a new
		// context only needs its textures again.
		if (screen == null) {
			TextureManager.CreateTextures(this);
			SoundManager.load(this);
			// Created last, because its constructor reads the TextureManager regions that
			// CreateTextures sets up.
			screen = new ScreenGL_Game(this);
		} else {
			TextureManager.reload();
		}
		// Resetting the clock here keeps the first frame after a new surface from getting a delta
		// that spans the whole pause.
		lastFrameNanos = SystemClock.elapsedRealtimeNanos();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		screen.resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.elapsedRealtimeNanos();
		// A frame 16,666,667 ns after the previous one gives 16666667 / 1e9 ≈ 0.0167 s.
		float deltaTime = (now - lastFrameNanos) / 1e9f;
		lastFrameNanos = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	public IInput getInput() {
		return input;
	}

	public Settings getSettings() {
		return settings;
	}
}
