/*
 * A manual probe, not a check. It builds the game through Player and runs ten frames. It then
 * prints the world and view sizes, each menu button with its mode, and the rifle with every public
 * obj_ part and that part's state where it has one. It asserts nothing, so only an exception makes
 * it fail.
 */
package com.bravatro.gameGL;

import com.bravatro.ak74.ObjAk74;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Starts MainActivityGL under Robolectric, plays the GL thread's part for a few frames and prints
 * what the screen holds. Left out of the test run; start it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Player player = new Player();
		player.frames(10);
		ScreenGL_Game screen = player.screen();
		System.out.println("Screen " + ScreenGL_Game.WORLD_WIDTH + " x " + ScreenGL_Game.WORLD_HEIGHT
				+ " world units on a " + player.width + " x " + player.height + " px view");
		System.out.println("Menu " + (screen.isMenu ? "shown" : "hidden") + ":");
		for (int i = 0; i < screen.menuButtons.size(); i++)
			System.out.println("  button " + ScreenGL_Game.MENU_MODES[i] + " at " + text(screen.menuButtons.get(i)));
		ObjAk74 ak = screen.obj_ak;
		// ak itself goes through text, so ObjAk74 must be a ScreenObjectGL.
		System.out.println("Rifle " + ak.state + ", step " + ak.progress_step + ", at " + text(ak));
		for (Field field : ObjAk74.class.getFields())
			if (field.getName().startsWith("obj_")) {
				Object part = field.get(ak);
				// Parts with no public fields skip the lookup. stateField gives null when there is
				// no public state field, and the line then shows position and angle only.
				Field state = part.getClass().getFields().length > 0 ? stateField(part) : null;
				// Every obj_ field is cast to ScreenObjectGL, so each must hold a sprite.
				System.out.println("  " + field.getName() + (state != null ? " " + state.get(part) : "") + " at " + text((ScreenObjectGL) part));
			}
	}

	private static Field stateField(Object part) {
		try {
			return part.getClass().getField("state");
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * Two decimals for position and one for angle. String.format uses the default locale, so the
	 * decimal mark can be a comma.
	 */
	private static String text(ScreenObjectGL sprite) {
		return String.format("(%.2f, %.2f) angle %.1f", sprite.getPosition().x, sprite.getPosition().y, sprite.getAngle());
	}
}
