/*
 * Robolectric tests drive a Player through the tutorial modes and check which rifle parts blink,
 * which hint text shows and how many help arrows are visible. The helpers read parts through the
 * public fields of ObjAk74 and compare the blinking set with a per-step table. RoundTest runs the
 * disassembly and gets tips as a callback for each step.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameGL.ScreenGL_Game.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/** The parts that blink after each disassembly step 0..10. */
	static final String[][] BLINKING = {{"obj_magazin", "obj_zashyolka"},
			{"obj_kryuchok", "obj_predohranitel", "obj_zatvornaya_rama"}, {"obj_penal"}, {"obj_shompol"}, {"obj_dulnik"},
			{"obj_krishka"}, {"obj_pruzina"}, {"obj_zatvornaya_rama"}, {"obj_zatvor"}, {"obj_flag", "obj_gaz_tube"}, {}};

	static Set<String> blinking(ObjAk74 ak) throws Exception {
		Set<String> names = new TreeSet<String>();
		// getFields sees only public fields; values that are null or not a ScreenObjectGL fail
		// instanceof and are skipped. The TreeSet makes the comparison ignore order.
		for (Field field : ObjAk74.class.getFields())
			if (field.get(ak) instanceof ScreenObjectGL && ((ScreenObjectGL) field.get(ak)).isBlinking)
				names.add(field.getName());
		return names;
	}

	static int arrowsShown(ObjAk74 ak) {
		int shown = 0;
		// The tutorial expects all six of these arrows visible, and a plain round expects none.
		for (ScreenObjectGL arrow : new ScreenObjectGL[] {ak.obj_magazin.objHelp, ak.obj_zashyolka.objHelp, ak.obj_penal.objHelp,
				ak.obj_dulnik.objHelp, ak.obj_flag.objHelp, ak.obj_gaz_tube.objHelp})
			shown += arrow.isVisible ? 1 : 0;
		return shown;
	}

	static void tips(Player p, int step) {
		ObjAk74 ak = p.ak();
		try {
			assertEquals("step " + step, new TreeSet<String>(Arrays.asList(BLINKING[step])), blinking(ak));
		} catch (Exception e) {
			// The reflection exception is wrapped as unchecked, so tips can run inside the lambda.
			throw new AssertionError(e);
		}
		assertEquals(ScreenGL_Game.DISASSEMBLY_TIPS[step], p.screen().hint.text);
		// The cover's lower half, the spring's inner parts and the case's arrow blink with them.
		assertEquals(ak.obj_krishka.isBlinking, ak.obj_krishka.objDown.isBlinking);
		assertEquals(ak.obj_pruzina.isBlinking, ak.obj_pruzina.objUp.isBlinking);
		assertEquals(ak.obj_pruzina.isBlinking, ak.obj_pruzina.objDown.isBlinking);
		assertEquals(ak.obj_penal.isBlinking, ak.obj_penal.objHelp.isBlinking);
	}

	@Test
	public void tutorialBlinksTheNextPartsAndSaysWhatToDo() throws Exception {
		Player p = new Player();
		p.choose(GameMode.TUTORIAL_DISASSEMBLING);
		assertEquals(6, arrowsShown(p.ak()));
		tips(p, 0);
		RoundTest.disassemble(p, step -> tips(p, step));
		RoundTest.ended(p, "ding", TextureManager.tex_region_menu_ok);
	}

	@Test
	public void tutorialOfAssemblyStartsFromTheGasTube() throws Exception {
		Player p = new Player();
		p.choose(GameMode.TUTORIAL_ASSEMBLING);
		assertEquals(new TreeSet<String>(Arrays.asList("obj_flag", "obj_gaz_tube")), blinking(p.ak()));
		assertEquals(ScreenGL_Game.ASSEMBLY_TIPS[0], p.screen().hint.text);
	}

	@Test
	public void plainRoundShowsNoBlinkingHintOrArrows() throws Exception {
		Player p = new Player();
		p.choose(GameMode.TUTORIAL_DISASSEMBLING);
		// Dragging the case first is a wrong move, so the tutorial round ends in error.
		p.swipe(p.ak().obj_penal, 0, -150 / 128f);
		RoundTest.ended(p, "error", TextureManager.tex_region_menu_not_ok);
		p.choose(GameMode.DISASSEMBLING);
		// The magazine turn is the first step of a plain round, so blinking, hint and arrows are
		// checked where the tutorial would show them.
		p.turn(p.ak().obj_magazin, 25);
		RoundTest.step(p, 1);
		assertEquals(0, blinking(p.ak()).size());
		assertEquals("", p.screen().hint.text);
		assertEquals(0, arrowsShown(p.ak()));
	}
}
