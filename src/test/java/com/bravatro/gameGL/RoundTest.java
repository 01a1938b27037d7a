/*
 * Robolectric tests of whole rounds played by touch through Player. firstSteps and disassemble
 * take the rifle apart and check progress_step after each step. assemble rebuilds it from the
 * disconnected layout with steps counting down from -1 to -10. screw turns the muzzle brake either
 * way. ended checks the finish: menu back, END state, the given sound heard and the given mark
 * visible. Pixel distances are divided by 128 to get world units.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameGL.ScreenGL_Game.GameMode;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	static void step(Player p, int expected) {
		// progress_step counts disassembly steps up from 0 and assembly steps down as negatives.
		assertEquals(expected, p.ak().progress_step);
	}

	/** The round is over: the menu is back with the mark, after the given sound. */
	static void ended(Player p, String sound, TextureRegion mark) {
		assertTrue(p.screen().isMenu);
		assertEquals(ScreenGL_Game.GameState.END, p.screen().game_state);
		assertTrue(p.sounds.contains(sound));
		// assertSame: the mark must be the very region object held by TextureManager, not an equal
		// one.
		assertSame(mark, p.screen().resultMark.texture_region);
		assertTrue(p.screen().resultMark.isVisible);
	}

	/** Steps 1 and 2: the magazine off, and the control shot (safety off, cocking, trigger). */
	static void firstSteps(Player p, IntConsumer afterStep) {
		ObjAk74 ak = p.ak();
		p.turn(ak.obj_magazin, 25);
		step(p, 1);
		afterStep.accept(1);
		// The safety goes off by 10 degrees and the carrier is cocked back 170 px. The 30 frames
		// let it return before the control trigger pull that makes step 2.
		p.turn(ak.obj_predohranitel, -10);
		p.swipe(ak.obj_zatvornaya_rama, 0, -170 / 128f);
		p.frames(30);
		p.turn(ak.obj_kryuchok, -20);
		step(p, 2);
		afterStep.accept(2);
	}

	/** Steps 1..10 of a disassembly by touch; afterStep sees each step done. */
	static void disassemble(Player p, IntConsumer afterStep) {
		ObjAk74 ak = p.ak();
		firstSteps(p, afterStep);
		// The case is pulled 150 px down, the rod 640 px up.
		p.swipe(ak.obj_penal, 0, -150 / 128f);
		step(p, 3);
		afterStep.accept(3);
		p.swipe(ak.obj_shompol, 0, 640 / 128f);
		step(p, 4);
		afterStep.accept(4);
		// Unscrewing the muzzle brake is step 5.
		screw(p, 1);
		step(p, 5);
		afterStep.accept(5);
		// Turned off, then pulled aside off the spring and the carrier.
		p.swipe(ak.obj_krishka, -3, -1);
		step(p, 6);
		afterStep.accept(6);
		// Three legs in one press: up 40 px, left 30 px, then down 420 px.
		p.press(p.spot(ak.obj_pruzina));
		p.drag(0, 40 / 128f, 10);
		p.drag(-30 / 128f, 0, 10);
		p.drag(0, -420 / 128f, 30);
		p.release();
		step(p, 7);
		afterStep.accept(7);
		// The carrier goes back 218 px, left 40 px, then out diagonally, all in one press.
		p.press(p.spot(ak.obj_zatvornaya_rama));
		p.drag(0, -218 / 128f, 30);
		p.drag(-40 / 128f, 0, 10);
		p.drag(-100 / 128f, -300 / 128f, 30);
		p.release();
		step(p, 8);
		afterStep.accept(8);
		p.swipe(ak.obj_zatvor, 0, 150 / 128f);
		step(p, 9);
		afterStep.accept(9);
		// The flag turns 90 degrees clockwise and the gas tube is slid 60 px left. No step is
		// asserted here: callers check the result, 10 or the reset to 0.
		p.turn(ak.obj_flag, -90);
		p.press(p.spot(ak.obj_gaz_tube));
		p.drag(-60 / 128f, 0, 30);
		p.release();
		afterStep.accept(10);
	}

	/** Steps -1..-10 of an assembly by touch, from the parts laid out by DisconnectAll. */
	static void assemble(Player p) {
		ObjAk74 ak = p.ak();
		// The gas tube is first moved far right and up, then tilted 12 degrees, and the flag is
		// closed to make step -1.
		p.swipe(ak.obj_gaz_tube, 8, 2);
		p.turn(ak.obj_gaz_tube, 12);
		p.turn(ak.obj_flag, 90);
		step(p, -1);
		p.swipe(ak.obj_zatvornaya_rama, 0.1f, 0.1f);
		Rectangle zone = ak.obj_zatvornaya_rama.zatvorConnectZone;
		// Centre of the carrier's bolt zone in world terms: half its width and height from
		// lowerLeft, turned by the zone's angle.
		Vector2 entry = new Vector2(zone.lowerLeft).add(zone.width / 2, zone.height / 2).rotate(zone.angle, zone.lowerLeft.x, zone.lowerLeft.y);
		ScreenObjectGL zatvor = ak.obj_zatvor;
		p.press(p.spot(zatvor));
		// Measured from the bolt's position, raised by half its height, so that point lands on the
		// zone centre. The 100 px push down then seats the bolt.
		p.drag(entry.x - zatvor.getPosition().x, entry.y - zatvor.getPosition().y + zatvor.getHeight() / 2, 20);
		p.release();
		p.swipe(zatvor, 0, -100 / 128f);
		step(p, -2);
		// The carrier goes back in stages: moved, lifted, turned 5 degrees, then pushed up 3
		// units.
		p.swipe(ak.obj_zatvornaya_rama, 3, 3);
		p.swipe(ak.obj_zatvornaya_rama, 0.3f, 2);
		p.turn(ak.obj_zatvornaya_rama, 5);
		p.swipe(ak.obj_zatvornaya_rama, 0, 3);
		step(p, -3);
		// The spring is moved near its place, then pushed up 4 units and nudged right in one
		// press. 30 frames let it settle before step -4.
		p.swipe(ak.obj_pruzina, 2, 3);
		p.press(p.spot(ak.obj_pruzina));
		p.drag(0, 4, 20);
		p.drag(0.3f, 0, 10);
		p.release();
		p.frames(30);
		step(p, -4);
		p.swipe(ak.obj_krishka, 8, 1);
		p.turn(ak.obj_krishka, 6);
		step(p, -5);
		p.turn(ak.obj_kryuchok, -20);
		p.turn(ak.obj_predohranitel, 20);
		step(p, -6);
		ScreenObjectGL dulnik = ak.obj_dulnik;
		// Down onto the rifle's muzzle, 94 px from its left edge.
		p.swipe(dulnik, ak.getPosition().x + (94 - 181.5f) / 128f - dulnik.getPosition().x, -3);
		screw(p, -1);
		step(p, -7);
		ScreenObjectGL shompol = ak.obj_shompol;
		// Same placement as the brake, 119.5 px from the rifle's left edge, then pushed 600 px in.
		p.swipe(shompol, ak.getPosition().x + (119.5f - 181.5f) / 128f - shompol.getPosition().x, -3);
		p.swipe(shompol, 0, -600 / 128f);
		step(p, -8);
		ScreenObjectGL penal = ak.obj_penal;
		// The case goes to 216 px from the left edge, 3 units up, then in by 140 px.
		p.swipe(penal, ak.getPosition().x + (216 - 181.5f) / 128f - penal.getPosition().x, 3);
		p.swipe(penal, 0, 140 / 128f);
		step(p, -9);
		p.swipe(ak.obj_magazin, -3, -1);
		p.turn(ak.obj_magazin, -20);
		step(p, -10);
	}

	/** Turns the muzzle brake by sideways swipes across it: off rightward (1), on leftward (-1). */
	static void screw(Player p, int direction) {
		ScreenObjectGL dulnik = p.ak().obj_dulnik;
		for (int stroke = 0; stroke < 3; stroke++) {
			// Each stroke starts one brake-width on the side opposite the swipe and crosses two
			// widths. For direction 1 it presses at x - w and ends at x + w, passing right over
			// the brake.
			p.press(new Vector2(dulnik.getPosition()).add(-direction * dulnik.getTextureRect().width, 0));
			p.drag(direction * 2 * dulnik.getTextureRect().width, 0, 10);
			p.release();
		}
	}

	@Test
	public void disassemblyRoundEndsWithTheOkMark() throws Exception {
		Player p = new Player();
		p.choose(GameMode.DISASSEMBLING);
		disassemble(p, step -> {});
		step(p, 10);
		ended(p, "ding", TextureManager.tex_region_menu_ok);
		assertEquals(ObjAk74.State.all_disconnected, p.ak().state);
	}

	@Test
	public void assemblyRoundEndsWithTheOkMark() throws Exception {
		Player p = new Player();
		p.choose(GameMode.ASSEMBLING);
		assertEquals(ObjAk74.State.all_disconnected, p.ak().state);
		assemble(p);
		ended(p, "ding", TextureManager.tex_region_menu_ok);
		assertEquals(ObjAk74.State.all_connected, p.ak().state);
	}

	@Test
	public void combinedRoundGoesOnFromTenIntoAssembly() throws Exception {
		Player p = new Player();
		p.choose(GameMode.DISASSEMBLING_ASSEMBLING1);
		disassemble(p, step -> {});
		// In the combined mode the tenth step ends no round: a ding plays, the menu stays hidden,
		// the mode becomes the second half and the step count is back at 0.
		assertTrue(p.sounds.contains("ding"));
		assertFalse(p.screen().isMenu);
		assertEquals(GameMode.DISASSEMBLING_ASSEMBLING2, p.screen().game_mode);
		step(p, 0);
		assemble(p);
		ended(p, "ding", TextureManager.tex_region_menu_ok);
	}

	@Test
	public void stepOutOfOrderEndsTheRoundWithAnError() throws Exception {
		Player p = new Player();
		p.choose(GameMode.DISASSEMBLING);
		// Pulling the case first, with the magazine still on, is out of order. The step stays 0
		// and the round ends with the error mark and no ding.
		p.swipe(p.ak().obj_penal, 0, -150 / 128f);
		step(p, 0);
		ended(p, "error", TextureManager.tex_region_menu_not_ok);
		assertFalse(p.sounds.contains("ding"));
	}
}
