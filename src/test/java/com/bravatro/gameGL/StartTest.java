/*
 * Checks the starting state and the texture reload after a pause. The game opens with the menu
 * over an assembled rifle at step 0. A pause unloads the textures, and they come back only once
 * the surface is created again.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.ak74.ObjAk74;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsWithTheRifleAssembledUnderTheMenu() throws Exception {
		Player player = new Player();
		ObjAk74 ak = player.ak();
		assertTrue(player.screen().isMenu);
		assertEquals(5, player.screen().menuButtons.size());
		assertEquals(ObjAk74.State.all_connected, ak.state);
		assertEquals(0, ak.progress_step);
		// The full actions set the real angles: safety on hold, trigger at rest, flag closed.
		assertEquals(359.9f, ak.obj_predohranitel.getAngle(), 0);
		assertEquals(359.5f, ak.obj_kryuchok.getAngle(), 0);
		assertEquals(355f, ak.obj_flag.getAngle(), 0);
	}

	@Test
	public void reloadsTheTexturesAfterPauseAndResume() throws Exception {
		Player player = new Player();
		player.controller.pause();
		assertFalse(TextureManager.isLoaded);
		player.controller.resume();
		// No GL thread runs under Robolectric, so the test plays the renderer's onSurfaceCreated
		// itself after resume, as Player does at start.
		player.activity.onSurfaceCreated(null, null);
		assertTrue(TextureManager.isLoaded);
		// A frame drawn after the reload must run without throwing.
		player.frame();
	}
}
