package com.bravatro.gameGL;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.SpriteDrawer;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

/**
 * One rigid sprite: a texture rectangle around its centre position, turned about a pivot, with
 * the touchable zones, points and zones that it carries along, kept inside its movable bounds.
 */
public class ScreenObjectGL {
	/** How far outside its movable bounds a coordinate may be from float rounding alone. */
	static final float BOUNDS_ROUNDING = 1e-4f;

	protected IScreen screen;
	public TextureRegion texture_region;
	protected Vector2 position;
	protected float angle;
	protected boolean isTouchedDown;
	public boolean isEnabled;
	public boolean showRectangles;

	protected boolean isVisible, isBlinking;
	protected float alpha;
	float blinkTime;
	boolean allowedToInterractOtherObject;
	Rectangle textureRect, movableBounds;
	Vector2 pivot;
	ObjectZones touchableBounds, objectZones;
	ObjectPoints objectPoints;

	protected ScreenObjectGL(IScreen screen) {
		this.screen = screen;
	}

	public ScreenObjectGL(IScreen screen, float x, float y, float width, float height) {
		this(screen);
		init(x, y, width, height);
	}

	protected void init(float x, float y, float width, float height) {
		position = new Vector2(x, y);
		textureRect = new Rectangle(x - width / 2, y - height / 2, width, height);
		angle = 0;
		pivot = position;
		alpha = 1;
		isVisible = true;
		isEnabled = true;
		touchableBounds = new ObjectZones(position, textureRect, 0);
		touchableBounds.addRelative(new Rectangle(0, 0, 1, 1));
		objectZones = new ObjectZones(position, textureRect, 0);
		objectPoints = new ObjectPoints();
		movableBounds = new Rectangle(0, 0, ScreenGL_Game.WORLD_WIDTH, ScreenGL_Game.WORLD_HEIGHT);
	}

	public void update(float deltaTime) {
		if (isBlinking)
			blinkTime += deltaTime;
	}

	public void present() {
		if (!isVisible)
			return;
		if (texture_region != null) {
			// While blinking the sprite pulses twice a second between full and a quarter of its alpha.
			float shown = isBlinking ? alpha * (0.625f + 0.375f * (float) Math.cos(blinkTime * 4 * Math.PI)) : alpha;
			SpriteDrawer.draw(texture_region, textureRect, angle, position, shown);
		}
		if (showRectangles) {
			for (Rectangle r : touchableBounds.worldRects())
				SpriteDrawer.draw(TextureManager.tex_region_menu_background_transparent_black, r, 0, position, 1);
			for (Rectangle r : objectZones.worldRects())
				SpriteDrawer.draw(TextureManager.tex_region_menu_background_transparent_black, r, 0, position, 1);
			SpriteDrawer.draw(TextureManager.tex_region_menu_background_transparent_black, movableBounds, 0, position, 1);
		}
	}

	/** Moves by delta as far as the movable bounds let the position go. */
	public void Move(Vector2 delta) {
		Vector2 target = new Vector2(position.x + delta.x, position.y + delta.y);
		Rectangle b = movableBounds;
		Vector2 local = b.toLocal(target, new Vector2());
		float lx = clamp(local.x, b.width), ly = clamp(local.y, b.height);
		if (lx != local.x || ly != local.y) {
			if (b.angle == 0) {
				if (lx != local.x)
					target.x = b.lowerLeft.x + lx;
				if (ly != local.y)
					target.y = b.lowerLeft.y + ly;
			} else
				target.set(b.lowerLeft).add(lx, ly).rotate(b.angle, b.lowerLeft.x, b.lowerLeft.y);
		}
		place(target);
	}

	private static float clamp(float v, float max) {
		return v < -BOUNDS_ROUNDING ? 0 : v > max + BOUNDS_ROUNDING ? max : v;
	}

	public void SetPosition(Vector2 newPosition) {
		place(newPosition);
	}

	/** Puts the position exactly at p and carries everything the object owns by the same step. */
	private void place(Vector2 p) {
		float dx = p.x - position.x, dy = p.y - position.y;
		position.set(p);
		textureRect.lowerLeft.add(dx, dy);
		for (Vector2 point : objectPoints)
			point.add(dx, dy);
		objectZones.move(dx, dy);
		touchableBounds.move(dx, dy);
	}

	/** degrees in [0, 360); an angle already there stays exactly as it is. */
	private static float normalized(float degrees) {
		float a = degrees % 360f;
		if (a < 0)
			a += 360f;
		return a >= 360f ? 0 : a;
	}

	public void SetAngle(float degrees) {
		float a = normalized(degrees);
		float d = a - angle;
		angle = a;
		if (d == 0)
			return;
		Vector2 center = new Vector2(pivot);
		float oldX = position.x, oldY = position.y;
		position.rotate(d, center.x, center.y);
		textureRect.lowerLeft.add(position.x - oldX, position.y - oldY);
		for (Vector2 point : objectPoints)
			point.rotate(d, center.x, center.y);
		objectZones.rotate(d, center);
		touchableBounds.rotate(d, center);
	}

	public void Rotate(float deltaDegrees) {
		SetAngle(angle + deltaDegrees);
	}

	/**
	 * Turns by deltaDegrees within the arc that runs upward from min to max, through 360 when
	 * min > max; a result outside it lands exactly on the nearer end.
	 */
	public void Rotate(float deltaDegrees, float min, float max) {
		float a = normalized(angle + deltaDegrees);
		boolean inside = min <= max ? a >= min && a <= max : a >= min || a <= max;
		if (!inside)
			a = arcDistance(a, min) <= arcDistance(a, max) ? min : max;
		SetAngle(a);
	}

	private static float arcDistance(float a, float b) {
		float d = Math.abs(a - b) % 360f;
		return Math.min(d, 360f - d);
	}

	public void setPivot(Vector2 pivot) {
		this.pivot = pivot;
	}

	public Vector2 getPivot() {
		return pivot;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	/** The unit vector of the object's own up axis. */
	public Vector2 getDirectionVector() {
		double r = Math.toRadians(angle);
		return new Vector2((float) -Math.sin(r), (float) Math.cos(r));
	}

	public Rectangle getTextureRect() {
		return textureRect;
	}

	public float getWidthInPixels() {
		return texture_region.w_pixels;
	}

	public float getHeightInPixels() {
		return texture_region.h_pixels;
	}

	public float getHeight() {
		return textureRect.height;
	}

	public Rectangle getMovableBounds() {
		return movableBounds;
	}

	public void setMovableBounds(Rectangle bounds) {
		movableBounds = bounds;
	}

	public ObjectZones getTouchableBounds() {
		return touchableBounds;
	}

	public void setTouchableBounds(ObjectZones zones) {
		touchableBounds = zones;
	}

	public ObjectPoints getObjectPoints() {
		return objectPoints;
	}

	public ObjectZones getObjectZones() {
		return objectZones;
	}

	public boolean onTouchDown(Vector2 touchPos) {
		boolean hit = isEnabled && isVisible && touchableBounds.contains(touchPos);
		if (hit)
			isTouchedDown = true;
		return hit;
	}

	public boolean onTouchUp(Vector2 touchPos) {
		boolean wasTouchedDown = isTouchedDown;
		isTouchedDown = false;
		return wasTouchedDown;
	}

	public void changeVisible(boolean visible) {
		isVisible = visible;
	}

	public void SetBlinking(boolean blinking) {
		isBlinking = blinking;
		blinkTime = 0;
	}

	/** 1 draws the sprite, 0 hides it. */
	public void setTransparent(float alpha) {
		this.alpha = alpha;
	}

	/** The touch that this object takes goes on to the objects under it too. */
	protected void setAllowedToInterractOtherObject(boolean allowed) {
		allowedToInterractOtherObject = allowed;
	}
}
