/*
 * Models the AK's latch as a piece the user twists around its own position, limited to 0–15
 * degrees, that swings back shut when not touched. onTouchDown fixes the pivot and stores the
 * touch offset, and Move turns the latch by the angle between successive offsets. ReleaseAnimation
 * in update rotates it back. Both paths call CheckState, which sets open at 10 degrees or more and
 * closed below that; only ReleaseAnimation sets full_closed, on reaching 0.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjZashyolka extends ScreenObjectGL {
	
	public ScreenObjectGL objHelp;
		
	public State state;
	ObjAk74 obj_ak;
	final float FULL_CLOSED_ANGLE, OPEN_ANGLE, FULL_OPEN_ANGLE;
	ObjectZones touchableBounds;
	
	Vector2 nextTouchPos, prevTouchPos;
	
	public ObjZashyolka(IScreen _screen, ObjAk74 _obj_ak) {
		super(_screen);
		obj_ak = _obj_ak;
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		texture_region = TextureManager.tex_region_ak_zashyolka;
		
		FULL_CLOSED_ANGLE = 0;
		OPEN_ANGLE = 10;
		FULL_OPEN_ANGLE = 15;
		state = State.full_closed;
		
		float new_width = texture_region.w_pixels  * obj_ak.PIXEL_TO_WORLD_COEFF_W; 
		float new_height = texture_region.h_pixels * obj_ak.PIXEL_TO_WORLD_COEFF_H; 
		
		// позиция относительно центра AK
		float new_x =  obj_ak.getPosition().x - (obj_ak.getWidthInPixels() / 2  - 156) * obj_ak.PIXEL_TO_WORLD_COEFF_W + new_width / 2;
		float new_y =  obj_ak.getPosition().y - (906 - obj_ak.getHeightInPixels() / 2) * obj_ak.PIXEL_TO_WORLD_COEFF_H + new_height / 2;

		// Help arrow placed a quarter width right of center, sized from the latch height and the
		// arrow's aspect ratio. Its touch zones are cleared so it takes no touches, and setHelp
		// shows or hides it.
		objHelp = new ScreenObjectGL(_screen, new_x + new_width / 4, new_y, new_height * TextureManager.tex_region_menu_help_arrow.width_to_height, new_height);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(90);
		
		init(new_x, new_y, new_width, new_height);
	}

	@Override
	protected void init(float _x, float _y, float _width, float _height) {
		super.init(_x, _y, _width, _height);
		setAllowedToInterractOtherObject(true);
		
		touchableBounds = new ObjectZones(position, getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(0.4f, -0.5f, 1f, 1.9f)); // top start area
		
		setTouchableBounds(touchableBounds);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		ReleaseAnimation(deltaTime);
	}
	
	private void ReleaseAnimation(float deltaTime) {
		if (!isTouchedDown && 			// don`t move while touched
				angle > FULL_CLOSED_ANGLE ) // not fully closed
		{
			// Closes at 720 degrees per second: at deltaTime 0.0167 that is about 12 degrees a
			// frame, so within the 0..15 limits passed a full opening reaches 0 in two frames (15,
			// 3, 0).
			Rotate(-720 * deltaTime, FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
			if (state != State.full_closed && angle == FULL_CLOSED_ANGLE) {
				state = State.full_closed;
				SoundManager.zashyolka.play(1);
			}
			
			CheckState();
		}
	}

	public void setHelp(boolean _isHelp) {
		objHelp.changeVisible(_isHelp);
	}
	
	public void Open() {
		setPivot(position);
		SetAngle(FULL_OPEN_ANGLE);
	}

	private void CheckState() {
		if (state != State.open && angle >= OPEN_ANGLE)
			state = State.open;
		
		// Only an open latch drops to closed; turning a full_closed latch less than 10 degrees
		// leaves it full_closed.
		if (state != State.closed && angle < OPEN_ANGLE && state != State.full_closed)
			state = State.closed;
		
	}	
	
	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			setPivot(position);
			// Stores the touch relative to the pivot, so Move can compare the directions of
			// successive offsets.
			prevTouchPos.set(touchPos).sub(position);
		}
		
		return on_touch_down;
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		// Turns by the angle swept between the old and new offsets, limited to 0..15; the new
		// offset then becomes the reference for the next call.
		Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
		CheckState();
		prevTouchPos.set(nextTouchPos);
	}
	
	enum State
	{
		full_closed, closed, open		
	}

}
