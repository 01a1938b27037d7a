/*
 * Robolectric tests of loading and firing the rifle by touch. Both tests fill the detached
 * magazine from the 30-round box and attach it. They then turn the safety, cock the carrier and
 * pull the trigger by arcing the finger about its pivot. Each count is read from the magazine's
 * non-public ammo_size by reflection. One test fires a single round on one trigger pull; the other
 * holds the trigger on auto until the magazine is empty.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameGL.ScreenGL_Game.GameMode;
import com.bravatro.gameframework.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AmmoTest {
	static int ammo(Player p) throws Exception {
		// getDeclaredField looks only at the magazine's runtime class, so ammo_size must be
		// declared in that class itself.
		java.lang.reflect.Field field = p.ak().obj_magazin.getClass().getDeclaredField("ammo_size");
		field.setAccessible(true);
		return field.getInt(p.ak().obj_magazin);
	}

	/** Drags a bullet box's round onto the detached magazine's top round. */
	static void pickUp(Player p, ScreenObjectGL box) {
		Vector2 top = p.ak().obj_bullet_magazin.getMovableBounds().lowerLeft;
		p.press(p.spot(box));
		// The drag is measured from the box position, not from the pressed spot, plus half the box
		// height. The finger therefore ends over the top round's lower-left corner.
		p.drag(top.x - box.getPosition().x, top.y - box.getPosition().y + box.getHeight() / 2, 20);
		p.release();
	}

	/** Takes the magazine off (step 1), fills it from the +30 box and puts it back on. */
	static void loadMagazine(Player p) throws Exception {
		ObjAk74 ak = p.ak();
		p.choose(GameMode.DISASSEMBLING);
		p.turn(ak.obj_magazin, 25);
		// Taking the magazine off must register as step 1 before it can be filled.
		RoundTest.step(p, 1);
		pickUp(p, ak.obj_bullet_box30);
		assertEquals(30, ammo(p));
	}

	@Test
	public void loadsTheMagazineChambersAndFiresARound() throws Exception {
		Player p = new Player();
		ObjAk74 ak = p.ak();
		loadMagazine(p);
		pickUp(p, ak.obj_bullet_box1);
		// A one-round box dropped on a full magazine leaves the count at 30.
		assertEquals(30, ammo(p));
		p.press(p.spot(ak.obj_bullet_magazin));
		// Lifting the top round 1.2 units takes it out (29). Pushing it back in the same press
		// returns it (30).
		p.drag(0, 1.2f, 10);
		assertEquals(29, ammo(p));
		p.drag(0, -1.2f, 10);
		p.release();
		assertEquals(30, ammo(p));

		p.swipe(ak.obj_magazin, -3, -1);
		p.turn(ak.obj_magazin, -20);
		assertEquals("attached", String.valueOf((Object) ak.obj_magazin.state));
		p.turn(ak.obj_predohranitel, -20);
		// The carrier is pulled back 170 px, at 128 px per world unit. Over 30 frames it returns
		// and chambers a round, so the magazine drops to 29.
		p.swipe(ak.obj_zatvornaya_rama, 0, -170 / 128f);
		p.frames(30);
		assertEquals(29, ammo(p));
		p.sounds.clear();
		float home = ak.obj_zatvornaya_rama.getPosition().y;
		p.press(p.spot(ak.obj_kryuchok));
		p.arc(ak.obj_kryuchok.getPivot(), -20, 2);
		assertTrue(p.sounds.contains("fire_dtk"));
		assertTrue(ak.obj_flame.isVisible);
		// Recoil: the carrier sits behind its rest position while the shot is shown.
		assertTrue(ak.obj_zatvornaya_rama.getPosition().y < home);
		p.release();
		p.frames(30);
		assertTrue(p.sounds.contains("bullet_flyout"));
		assertEquals(28, ammo(p));
		// Firing a live round in disassembly mode ends the round with the error mark.
		RoundTest.ended(p, "error", TextureManager.tex_region_menu_not_ok);
	}

	@Test
	public void heldTriggerOnAutoFiresUntilTheMagazineIsEmpty() throws Exception {
		Player p = new Player();
		ObjAk74 ak = p.ak();
		loadMagazine(p);
		p.swipe(ak.obj_magazin, -3, -1);
		p.turn(ak.obj_magazin, -20);
		// A 5-degree turn of the safety stops at auto.
		p.turn(ak.obj_predohranitel, -5);
		assertEquals("auto", String.valueOf((Object) ak.obj_predohranitel.state));
		p.swipe(ak.obj_zatvornaya_rama, 0, -170 / 128f);
		p.frames(30);
		p.sounds.clear();
		p.press(p.spot(ak.obj_kryuchok));
		p.arc(ak.obj_kryuchok.getPivot(), -20, 2);
		// 300 frames of about 16 ms give the held trigger time to fire the chambered round and the
		// 29 left in the magazine: 30 shots, each playing fire_dtk once.
		p.frames(300);
		assertEquals(30, Collections.frequency(p.sounds, "fire_dtk"));
		assertEquals(0, ammo(p));
		p.release();
	}
}
