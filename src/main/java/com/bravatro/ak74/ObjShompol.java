/*
 * Models the AK's cleaning rod as a draggable piece that moves along the rifle through three
 * states: attached, preattached and detached. Move (while touched) and gravity_animation (while
 * not touched, driven by the accelerometer) both fill moveDelta, call CheckState to pick a
 * transition from the position that delta would produce, then apply the move through the base
 * class. Each transition swaps the movable and touchable zones, snaps the position and angle, and
 * calls obj_ak.recalcConnectedStatus. The transitions also play sounds and change obj_ak progress.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.MainActivityGL;
import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjShompol extends ScreenObjectGL {
	
	public State state;
	ObjAk74 obj_ak;
	IInput input;
	
	final float ATTACHED_ANGLE;
	Rectangle attachedMovableBounds, detachedMovableBounds;
	ObjectZones connectedTouchableBounds, disconnectedTouchableBounds;
	
	Vector2 attachPosition, detachPosition, releasePosition, preattachPosition;
	Vector2 moveDelta;
	Vector2 preattachPoint;

	/**
	 * Set once the rod is pushed above releasePosition and required by gravity_animation; cleared
	 * by Attach or when gravity brings the rod back below releasePosition.
	 */
	boolean isReleased;
	
	public ObjShompol(IScreen screen, ObjAk74 _obj_ak) {
		super(screen);
		obj_ak = _obj_ak;
		texture_region = TextureManager.tex_region_ak_shompol;
		input = screen.game.getInput();
		moveDelta = new Vector2();
		
		ATTACHED_ANGLE = 0;
		isReleased = false;
		state = State.attached;
		
		float new_width = texture_region.w_pixels  * obj_ak.PIXEL_TO_WORLD_COEFF_W; 
		float new_height = texture_region.h_pixels * obj_ak.PIXEL_TO_WORLD_COEFF_H; 
		
		// позиция относительно центра AK
		float new_x = obj_ak.getPosition().x - (obj_ak.getWidthInPixels() / 2  - 110) * obj_ak.PIXEL_TO_WORLD_COEFF_W + new_width / 2;
		// Since position is the center, this puts the rod's left edge 110 texture pixels right of
		// the AK's left edge and its bottom edge 671 pixels below the AK's top edge.
		float new_y = obj_ak.getPosition().y - (671 - obj_ak.getHeightInPixels() / 2) * obj_ak.PIXEL_TO_WORLD_COEFF_H + new_height / 2;
		
		attachPosition = new Vector2(new_x, new_y);
		// Detaching happens once the rod is lifted by its height minus 40 pixels; release is only
		// 40 pixels up.
		detachPosition = new Vector2(new_x, new_y + new_height - 40 * obj_ak.PIXEL_TO_WORLD_COEFF_H);
		releasePosition = new Vector2(new_x, new_y + 40 * obj_ak.PIXEL_TO_WORLD_COEFF_H);
		// Re-inserting snaps the rod 10 pixels below the detach threshold, so another upward drag
		// of just over 10 pixels detaches it again.
		preattachPosition = new Vector2(detachPosition).add(0,-10 * obj_ak.PIXEL_TO_WORLD_COEFF_H);
		
		init(new_x, new_y, new_width, new_height);		
	}
	
	@Override
	protected void init(float _x, float _y, float _width, float _height)
	{
		super.init(_x, _y, _width, _height);
		
		// don`t move on X
		attachedMovableBounds = new Rectangle(
				_x, _y, 
				0, _y + _height);
		
		// can move
		detachedMovableBounds = new Rectangle(
				_x - _width / 2, _y + _height - 50 * obj_ak.PIXEL_TO_WORLD_COEFF_H, 
				5 * _width, 10 * _width);
		
		setMovableBounds(attachedMovableBounds);
		
		connectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		connectedTouchableBounds.addRelative(new Rectangle(-2.5f, 0.4f, 6, 0.6f)); // center area
		
		disconnectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
        disconnectedTouchableBounds.addRelative(new Rectangle(-2.5f, 0, 6f, 1f));
        
		setTouchableBounds(connectedTouchableBounds);
		
		// Bottom-center point, registered with the object's points; CheckState tests it against
		// obj_ak.connectShompolZone to allow re-insertion.
		preattachPoint = new Vector2(_x, _y - _height / 2);
		getObjectPoints().addPoint(preattachPoint); // connect point
	}
	
	/**
	 * Public shortcut that skips the preattached step; a null position keeps detachPosition set by
	 * Detach.
	 */
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		if (disconnect_position != null)
			SetPosition(disconnect_position);
	}
	
	public void FullConnectAction() {
		Attach();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		gravity_animation(deltaTime);
	}
	
	private void gravity_animation(float deltaTime) {
		if (!isTouchedDown &&  				// don`t move while touched
				isReleased && 				// not in the center
				position.y > getMovableBounds().lowerLeft.y		// not goes in the end
				)
		{
			// Divides by 9.8 to turn the axis reading into units of g, so a reading of 4.9 gives
			// 0.5 before the settings multiplier.
			float y_accel = input.getAccelN(((MainActivityGL) screen.game).getSettings().y_axis_num) / 9.8f;
			y_accel *= ((MainActivityGL) screen.game).getSettings().y_axis_multiplier;
			
		    if (state == State.preattached) {
		    	if (Math.abs(y_accel) > 0.3f) {
		    		// Accumulates into the previous moveDelta, which starts from whatever the last
		    		// drag left. With a texture height of 2, deltaTime 0.02 and y_accel 0.5, each
		    		// frame subtracts 0.02, so the speed grows 0, -0.02, -0.04.
		    		float delta_y = moveDelta.y - getTextureRect().height * deltaTime * y_accel;
		    		// Set before CheckState, which projects the position with this frame's delta.
		    		moveDelta.set(0, delta_y);
					CheckState();
					
		    		super.Move(moveDelta);
		    		
		    		// Dropping back below releasePosition stops further gravity movement until the
		    		// rod is pushed up again.
		    		if (position.y < releasePosition.y)
		    			isReleased = false;
		    	}
		    }
		}
	}
	
	/**
	 * Every test uses position plus moveDelta, so it must run after moveDelta is set and before
	 * the move is applied. The tests run in sequence, so a state set by an earlier test is seen by
	 * the later ones.
	 */
	private void CheckState() {
		// Leaving the attached state needs the rod exactly at attachPosition and an upward delta.
		if (state == State.attached && position.equal(attachPosition) && moveDelta.y > 0) {
			state = State.preattached;
			SoundManager.attach_shyolk.play(1);
			setTouchableBounds(disconnectedTouchableBounds);
			obj_ak.recalcConnectedStatus();
		}
		if (state == State.preattached && position.y + moveDelta.y < attachPosition.y) {
			Attach();
			obj_ak.moveProgress(-8);
			SoundManager.attach_shyolk.play(1);
			// Treats the seating as a touch release.
			onTouchUp(position);
		}

		if (!isReleased && position.y + moveDelta.y > releasePosition.y) {
			isReleased = true;
		}
		
		if (state == State.preattached && position.y + moveDelta.y > detachPosition.y	&& moveDelta.y > 0) {
			Detach();
			obj_ak.moveProgress(4);
			SoundManager.shompol_detach_preattach.play(1);
		}
		// Re-insertion needs the connect point inside the AK's zone and a downward delta.
		if (state == State.detached && obj_ak.connectShompolZone.contains(preattachPoint) && moveDelta.y < 0) {
			PreAttach();
			SoundManager.shompol_detach_preattach.play(1);
		}
	}

	private void Detach() {
		state = State.detached;
		setMovableBounds(detachedMovableBounds);
    	setTouchableBounds(disconnectedTouchableBounds);
		SetPosition(detachPosition);
		SetAngle(ATTACHED_ANGLE);
		obj_ak.recalcConnectedStatus();
	}
	
	private void PreAttach() {
		state = State.preattached;
		setMovableBounds(attachedMovableBounds);
		setTouchableBounds(disconnectedTouchableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(preattachPosition);
		obj_ak.recalcConnectedStatus();
	}
	
	private void Attach() {
		state = State.attached;
		isReleased = false;
		setMovableBounds(attachedMovableBounds);
    	setTouchableBounds(connectedTouchableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(attachPosition);
		obj_ak.recalcConnectedStatus();
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
		if (isTouchedDown) {
			// CheckState runs before the move so it sees the position this delta would produce.
			moveDelta.set(posSpeed);
			CheckState();
			
			super.Move(moveDelta);
		}
	}
	
	enum State
	{
		detached, preattached, attached		
	}
	
}
