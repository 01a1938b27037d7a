/*
 * Checks that accelerometer gravity moves released parts. With the phone upright, a case pulled
 * past its release point slides out by itself. The cleaning rod, let go from far out, falls back
 * in and clicks in. Turned upside down, the rod slides out. Both tests start at step 2 of a
 * disassembly round.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameGL.ScreenGL_Game.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {
	static String state(ScreenObjectGL part) throws Exception {
		// Reads the part's public state field by reflection, so the tests compare it by its
		// printed name.
		return String.valueOf(part.getClass().getField("state").get(part));
	}

	/** A disassembly round at step 2; the phone is upright. */
	static Player atStepTwo() throws Exception {
		Player p = new Player();
		p.choose(GameMode.DISASSEMBLING);
		RoundTest.firstSteps(p, step -> {});
		return p;
	}

	@Test
	public void releasedCaseSlidesOutWithThePhoneUpright() throws Exception {
		Player p = atStepTwo();
		// A short 25 px pull leaves the step at 2. The 60 frames let the case slide out on its own
		// and make step 3.
		p.swipe(p.ak().obj_penal, 0, -25 / 128f);
		RoundTest.step(p, 2);
		p.frames(60);
		assertEquals("detached", state(p.ak().obj_penal));
		RoundTest.step(p, 3);
	}

	@Test
	public void releasedRodSlidesOutUpsideDownAndBackInUpright() throws Exception {
		Player p = atStepTwo();
		ObjAk74 ak = p.ak();
		p.swipe(ak.obj_penal, 0, -150 / 128f);
		RoundTest.step(p, 3);
		// Pulled far out and let go, it comes down fast enough to click in past its release point.
		p.swipe(ak.obj_shompol, 0, 540 / 128f);
		p.frames(60);
		assertEquals("attached", state(ak.obj_shompol));
		// A short 60 px pull releases the rod. The phone is then turned upside down (y = -9.8), so
		// over 60 frames it slides out, making step 4.
		p.swipe(ak.obj_shompol, 0, 60 / 128f);
		p.tilt(0, -9.8f, 0);
		p.frames(60);
		assertEquals("detached", state(ak.obj_shompol));
		RoundTest.step(p, 4);
	}
}
