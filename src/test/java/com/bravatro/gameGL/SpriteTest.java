/*
 * Plain JUnit checks, with a null game and no Robolectric, of the sprite rules the rifle's parts
 * depend on. Rotation is held to an arc. A move is clamped to a movable bound, flat or turned, and
 * carries the object points along. A turn about the pivot carries position, points, touch zones
 * and direction.
 */
package com.bravatro.gameGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import org.junit.Test;

/** The rules of ScreenObjectGL that the parts' exact angle and position tests rest on. */
public class SpriteTest {
	static ScreenObjectGL sprite() {
		return new ScreenObjectGL(null, 4, 4, 2, 4);
	}

	@Test
	public void rotationStaysOnItsArcAndLandsExactlyOnTheNearerEnd() {
		ScreenObjectGL s = sprite();
		// From 0, -3 gives 357 inside the arc 356..0. A further -10 would reach 347, so it stops
		// exactly on 356; +10 from there stops on 0.
		s.Rotate(-3, 356, 0);
		assertEquals(357f, s.getAngle(), 1e-4f);
		s.Rotate(-10, 356, 0);
		assertTrue(356f == s.getAngle());
		s.Rotate(10, 356, 0);
		assertTrue(0f == s.getAngle());
		// At 0, which lies outside 230..355, the angle lands on 355, 5 degrees away, rather than
		// on 230.
		s.Rotate(10, 230, 355);
		assertTrue(355f == s.getAngle());
		s.Rotate(5, 0, 0);
		assertTrue(0f == s.getAngle());
		s.SetAngle(-90);
		// Negative angles are kept as 0..360: -90 becomes 270.
		assertTrue(270f == s.getAngle());
	}

	@Test
	public void moveStaysInsideFlatAndTurnedBoundsAndLandsExactlyOnAnEdge() {
		ScreenObjectGL s = sprite();
		Vector2 carried = new Vector2(4, 6);
		s.getObjectPoints().addPoint(carried);
		// A zero-width bound: a slot of 100/128 at x = 4, reaching down from y = 4.
		s.setMovableBounds(new Rectangle(4, 4 - 100 / 128f, 0, 100 / 128f));
		s.Move(new Vector2(0.5f, 3));
		// (0.5, 3) is clamped on both axes, so the sprite stays at (4, 4).
		assertTrue(s.getPosition().equal(new Vector2(4, 4)));
		s.Move(new Vector2(0, -2));
		assertTrue(s.getPosition().equal(new Vector2(4, 4 - 100 / 128f)));
		// The carried point moves by the same 100/128 as the sprite.
		assertEquals(6 - 100 / 128f, carried.y, 0);
		// A 2-wide flat rectangle turned 90 degrees about its corner becomes a vertical track at x
		// = 4, from 4 - 100/128 up to 6 - 100/128.
		Rectangle track = new Rectangle(4, 4 - 100 / 128f, 2, 0).rotate_over_pivot(90, new Vector2(4, 4 - 100 / 128f));
		s.setMovableBounds(track);
		// Of (1, 1), only the part along the track counts: x stays 4 and y rises by 1.
		s.Move(new Vector2(1, 1));
		assertEquals(4, s.getPosition().x, 1e-5f);
		assertEquals(5 - 100 / 128f, s.getPosition().y, 1e-5f);
	}

	@Test
	public void turningCarriesPositionPointsAndZonesAboutThePivot() {
		ScreenObjectGL s = sprite();
		Vector2 pivot = new Vector2(4, 2);
		Vector2 tip = new Vector2(4, 6);
		s.getObjectPoints().addPoint(tip);
		s.setPivot(pivot);
		assertTrue(s.getTouchableBounds().contains(new Vector2(4.9f, 5.9f)));
		// A quarter turn about (4, 2): position (4, 4) goes to (2, 2) and tip (4, 6) goes to (0,
		// 2). The touch zone now spans x 0..4, y 1..3.
		s.Rotate(90);
		assertEquals(2, s.getPosition().x, 1e-5f);
		assertEquals(2, s.getPosition().y, 1e-5f);
		assertEquals(0, tip.x, 1e-5f);
		assertEquals(-1, s.getDirectionVector().x, 1e-5f);
		assertFalse(s.getTouchableBounds().contains(new Vector2(4.9f, 5.9f)));
		assertTrue(s.getTouchableBounds().contains(new Vector2(0.1f, 2.9f)));
		// Angle measured from (1, 0) to (0, 1): +90, counter-clockwise being positive.
		assertEquals(90, new Vector2(0, 1).deltaAngle(new Vector2(1, 0)), 1e-4f);
	}
}
