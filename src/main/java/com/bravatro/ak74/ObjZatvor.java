/*
 * Models the bolt inside the bolt carrier (obj_ak.obj_zatvornaya_rama), whose positions, zones and
 * distance thresholds it reads. States are attached (seated), connected (in the carrier and free
 * to slide) and disconnected (removed). CheckState chooses transitions from the squared distance
 * to the carrier's center, and for re-insertion from the connect zone and angle. While the bolt is
 * not disconnected, drags and the accelerometer tilt used when not touched are projected onto the
 * carrier's direction vector. Touch zones start empty and are set by ActivateTouchableBounds and
 * DeactivateTouchableBounds.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.MainActivityGL;
import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjZatvor extends ScreenObjectGL {

	public State state;
	ObjAk74 obj_ak;
	IInput input;
	Vector2 preattachPoint;
	Vector2 moveDelta;

    /**
     * Reads obj_ak.obj_zatvornaya_rama, so the carrier must be built before the bolt.
     */
    public ObjZatvor(IScreen _screen, ObjAk74 _obj_ak) {
        super(_screen);
		obj_ak = _obj_ak;
		input = _screen.game.getInput();
		texture_region = TextureManager.tex_region_ak_boyok;
		moveDelta = new Vector2();

		state = State.attached;
		
		float new_width = texture_region.w_pixels  * obj_ak.PIXEL_TO_WORLD_COEFF_W;
		float new_height = texture_region.h_pixels * obj_ak.PIXEL_TO_WORLD_COEFF_H;
		
		// позиция относительно центра затворной рамы
		float new_x =  obj_ak.obj_zatvornaya_rama.getPosition().x - (obj_ak.obj_zatvornaya_rama.getWidthInPixels() / 2  - 47) * obj_ak.PIXEL_TO_WORLD_COEFF_W + new_width / 2; // depends on obj_ak
		// Puts the bolt's left edge 47 texture pixels right of the carrier's left edge and its
		// bottom edge 612 pixels below the carrier's top edge.
		float new_y =  obj_ak.obj_zatvornaya_rama.getPosition().y - (612 - obj_ak.obj_zatvornaya_rama.getHeightInPixels() / 2) * obj_ak.PIXEL_TO_WORLD_COEFF_H + new_height / 2; // depends on obj_ak

		init(new_x, new_y, new_width, new_height);
	}
    
	
	@Override
	protected void init(float _x, float _y, float _width, float _height) {
		super.init(_x, _y, _width, _height);

		//add connect point
		preattachPoint = new Vector2(_x, _y - _height / 2);
		getObjectPoints().addPoint(preattachPoint); // connect point
		
		// no touchable bounds at all
		getTouchableBounds().clear();
		
		// connected state movable bounds by default
		setMovableBounds(obj_ak.obj_zatvornaya_rama.zatvorConnectMovableZone);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		gravity_animation(deltaTime);
	}
	
	private void gravity_animation(float deltaTime) {
		// distSquared gives a squared distance, so every carrier threshold it is compared with is
		// in squared units.
		float current_dist = Vector2.tmpVector.set(position).distSquared(obj_ak.obj_zatvornaya_rama.getPosition());
		
		if (!isTouchedDown && 			// don`t move while touched
				state == State.connected && // connected
				current_dist < obj_ak.obj_zatvornaya_rama.zatvor_preattach_dist ) // near the frame
		{
			// Tilt is negated and divided by 9.8, so a reading of 4.9 gives -0.5 g before the
			// multiplier.
			float x_accel = -input.getAccelN(((MainActivityGL) screen.game).getSettings().x_axis_num) / 9.8f;
			float y_accel = -input.getAccelN(((MainActivityGL) screen.game).getSettings().y_axis_num) / 9.8f;
			
			x_accel *= ((MainActivityGL) screen.game).getSettings().x_axis_multiplier;
			y_accel *= ((MainActivityGL) screen.game).getSettings().y_axis_multiplier;
			
			moveDelta.set(x_accel,y_accel);

			// use only parallel move
			moveDelta.projectionY(obj_ak.obj_zatvornaya_rama.getDirectionVector());
			
		    // The 0.3 threshold applies to the projected tilt, before deltaTime scales it into a
		    // per-frame step.
		    if (moveDelta.len() > 0.3f) {

		    	moveDelta.mul(deltaTime);
			    
	    		super.Move(moveDelta);
	    		
	    		// Checked after moving, so the transitions use the new position.
	    		CheckState();
				
		    }
		}
	}
	
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		if (disconnect_position != null)
			SetPosition(disconnect_position);
	}
	
	public void FullConnectAction() {
		Attach();
	}

	/**
	 * Replaces the zones with one rectangle given relative to the texture, so the bolt can be
	 * grabbed.
	 */
	public void ActivateTouchableBounds() {
		getTouchableBounds().clear();
		getTouchableBounds().addRelative(new Rectangle(-0.5f, -0.5f, 3f, 2));
	}
	public void DeactivateTouchableBounds() {
		getTouchableBounds().clear();
	}
	
	public void Detach() {
		state = State.disconnected;
		SetPosition(obj_ak.obj_zatvornaya_rama.zatvorDetachPosition);
		SetAngle(obj_ak.obj_zatvornaya_rama.getAngle());
		setMovableBounds(obj_ak.obj_zatvornaya_rama.zatvorDisconnectMovableZone);
		obj_ak.recalcConnectedStatus();
	}
	
	private void Attach() {
		state = State.attached;
		SetAngle(obj_ak.obj_zatvornaya_rama.getAngle());
		SetPosition(obj_ak.obj_zatvornaya_rama.zatvorAttachPosition);
		setMovableBounds(obj_ak.obj_zatvornaya_rama.zatvorConnectMovableZone);
		obj_ak.recalcConnectedStatus();
	}
	
	/**
	 * Changes only the state and bounds; the bolt stays where it is and keeps sliding.
	 */
	private void Preattach() {
		state = State.connected;
		setMovableBounds(obj_ak.obj_zatvornaya_rama.zatvorConnectMovableZone);		
		obj_ak.recalcConnectedStatus();
	}
	
	private void Connect() {
		state = State.connected;
		SetAngle(obj_ak.obj_zatvornaya_rama.getAngle());
		SetPosition(obj_ak.obj_zatvornaya_rama.zatvorConnectPosition);
		setMovableBounds(obj_ak.obj_zatvornaya_rama.zatvorConnectMovableZone);
		obj_ak.recalcConnectedStatus();
	}

	private void CheckState() {
		// Computed once, so every test below uses the same distance even after an earlier test
		// changes the state.
		float new_dist = Vector2.tmpVector.set(position).distSquared(obj_ak.obj_zatvornaya_rama.getPosition());
		// If zatvor_preattach_dist is 4, the squared distance must be under 4, that is an actual
		// distance under 2.
		if (state == State.attached && new_dist < obj_ak.obj_zatvornaya_rama.zatvor_preattach_dist) {
			Preattach();
			SoundManager.shyolk_small.play(1);
		}
		// Pulled close enough to the center in the carrier, the bolt comes out and snaps to
		// zatvorDetachPosition.
		if (state == State.connected &&
				new_dist <= obj_ak.obj_zatvornaya_rama.zatvor_detach_dist) {
			Detach();
			obj_ak.moveProgress(9);
			SoundManager.zatvor_remove.play(1);
		}
		if (state == State.connected && 
				new_dist >= obj_ak.obj_zatvornaya_rama.zatvor_attach_dist	) {
			Attach();
			obj_ak.moveProgress(-2);
			SoundManager.zatvor_attach.play(1);
			// Treats the seating as a touch release.
			onTouchUp(position);
		}
		
		// Re-insertion also needs the angle strictly within 10 degrees of the carrier: with a
		// carrier at 30, the bolt must be between 20 and 40.
		if (state == State.disconnected && 
				obj_ak.obj_zatvornaya_rama.zatvorConnectZone.contains(preattachPoint) &&
				(angle > (obj_ak.obj_zatvornaya_rama.getAngle() - 10)) &&
				(angle < (obj_ak.obj_zatvornaya_rama.getAngle() + 10))
				) {
			Connect();
			SoundManager.shyolk_small.play(1);
		}
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
		if (isTouchedDown) {
			
			// Works on a copy so the projection does not change the caller's vector.
			moveDelta.set(posSpeed);
			
			// parallel move if handled and not disconnected from ak
			if (state != State.disconnected)
				moveDelta.projectionY(obj_ak.obj_zatvornaya_rama.getDirectionVector());
			
			super.Move(moveDelta);
			
			CheckState();
		}
	}
	
	enum State
	{
		connected, attached, disconnected		
	}

}
