/*
 * Models a removable part of ObjAk74 made of this object and two child objects, objDown and objUp,
 * whose position, angle and blinking follow it and whose texture height shrinks with compression.
 * It moves through attached, preattached and detached. Dragging upward leaves attached, and
 * dragging down to detachPosition detaches. Bringing connectPoint into obj_zatvornaya_rama's
 * connect zone while dragging up re-enters preattached, and reaching capturePruzinaZone while
 * moving down attaches. Each update pulls it down while untouched and not detached. Every
 * transition swaps touchable or movable bounds and calls recalcConnectedStatus; attach and detach
 * also call moveProgress and play a sound.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjPruzina extends ScreenObjectGL {

	enum State {
		detached,preattached,attached
	}
	public State state;

	ObjAk74 obj_ak;
	Vector2 rotatePoint;
	Vector2 connectPoint;
	Vector2 attachPoint;
	Vector2 attachPosition;
	Vector2 detachPosition;
	Vector2 releasePosition;
	Vector2 moveDelta;
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	
	Vector2 up_down_pruzina_position;
	Rectangle up_down_pruzina_texture_rect;

	public ScreenObjectGL objDown;
	public ScreenObjectGL objUp;

	ObjectZones connectedTouchableBounds;
	ObjectZones disconnectedTouchableBounds;

	Rectangle attachedMovableBounds;
	Rectangle predetachedMovableBounds;
	Rectangle detachedMovableBounds;
	
	Rectangle relativeCompression;
	
	final float ATTACHED_ANGLE;
	final float DETACHED_ANGLE;

	public ObjPruzina(IScreen screen, ObjAk74 obj_ak) {
		super(screen);

		this.obj_ak = obj_ak;
		
		this.texture_region = TextureManager.tex_region_ak_pruzina;
		
		moveDelta = new Vector2();
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		ATTACHED_ANGLE = 0;
		DETACHED_ANGLE = 357.5f;
		
		state = State.attached;
		
		float w = obj_ak.PIXEL_TO_WORLD_COEFF_W*texture_region.w_pixels;
		float h = obj_ak.PIXEL_TO_WORLD_COEFF_H*texture_region.h_pixels;
		float x = obj_ak.getPosition().x
				-obj_ak.getTextureRect().width/2
				+ 39f*obj_ak.PIXEL_TO_WORLD_COEFF_W
				+ w/2;
		float y = obj_ak.getPosition().y
				+obj_ak.getTextureRect().height/2
				- 540f*obj_ak.PIXEL_TO_WORLD_COEFF_H
				- h/2;
		
		attachPosition = new Vector2(x, y);
		// detachPosition lies 350 scaled pixels below attachPosition, which is the lowest point
		// the update pull reaches.
		detachPosition = new Vector2(x, y-350f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		releasePosition = new Vector2(x - 10f*obj_ak.PIXEL_TO_WORLD_COEFF_W, y+ 20f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		
		up_down_pruzina_position = new Vector2(x-w/2 + 17f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
				y+h/2 - 262f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		up_down_pruzina_texture_rect = new Rectangle(
				up_down_pruzina_position.x - 12f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
				up_down_pruzina_position.y - 273f*obj_ak.PIXEL_TO_WORLD_COEFF_H,
				25f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
				547f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		objDown = new ScreenObjectGL(screen, 
				up_down_pruzina_position.x,
				up_down_pruzina_position.y,
				25f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
				547f*obj_ak.PIXEL_TO_WORLD_COEFF_H
				);
		objDown.texture_region = TextureManager.tex_region_ak_pruzina_down;
		// The children's touch zones are cleared so that touches over them are not claimed by the
		// children.
		objDown.getTouchableBounds().clear();
		
		objUp = new ScreenObjectGL(screen, 
				up_down_pruzina_position.x,
				up_down_pruzina_position.y,
				25f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
				547f*obj_ak.PIXEL_TO_WORLD_COEFF_H
				);
		objUp.texture_region = TextureManager.tex_region_ak_pruzina_up;
		objUp.getTouchableBounds().clear();
		
		init(x,y,w,h);
	}

	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);
		
		connectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		connectedTouchableBounds.addRelative(new Rectangle(-0.10f, 0.0f, 1.40f, 0.25f));
		
		disconnectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		disconnectedTouchableBounds.addRelative(new Rectangle(-0.35f, 0.0f, 1.60f, 1.0f));
		
		setTouchableBounds(connectedTouchableBounds);

		rotatePoint = new Vector2(up_down_pruzina_position);
		connectPoint = new Vector2(x - w/2 + 23f*obj_ak.PIXEL_TO_WORLD_COEFF_W, y + h/2);
		attachPoint = new Vector2(x + w/2, y - h/2);
		
		// The four points are registered with getObjectPoints; the rest of the class reads them as
		// the current rotation, connection and attachment points.
		getObjectPoints().addPoint(rotatePoint);
		getObjectPoints().addPoint(connectPoint);
		getObjectPoints().addPoint(attachPoint);
		getObjectPoints().addPoint(up_down_pruzina_position);

		// A zero-width strip starting at the attach position and 50 scaled pixels tall.
		attachedMovableBounds = new Rectangle(x, y, 0, 50f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		predetachedMovableBounds = new Rectangle(x, 0, 0, 50f*obj_ak.PIXEL_TO_WORLD_COEFF_H + y);
		// Spans from y 0 to 50 scaled pixels above the attach position, turned by DETACHED_ANGLE
		// about rotatePoint so the preattached range is tilted.
		predetachedMovableBounds.rotate_over_pivot(this.DETACHED_ANGLE, rotatePoint);
		
		detachedMovableBounds = new Rectangle(
				x - 200f*obj_ak.PIXEL_TO_WORLD_COEFF_W, 
				y - 500f*obj_ak.PIXEL_TO_WORLD_COEFF_H, 
				180f*obj_ak.PIXEL_TO_WORLD_COEFF_W, 
				185f*obj_ak.PIXEL_TO_WORLD_COEFF_H);
		setMovableBounds(attachedMovableBounds);
		
		relativeCompression = new Rectangle();
	}

	public void FullDisconnectAction(Vector2 disconnect_position) {
		// A null disconnect_position leaves the object where Detach put it, already at
		// DETACHED_ANGLE.
		this.Detach();
		if (disconnect_position!=null) {
			this.SetPosition(disconnect_position);
			this.SetAngle(DETACHED_ANGLE);
		}
	}
	public void FullConnectAction() {
		// Disables the object, then snaps it to attachPosition at ATTACHED_ANGLE through Attach.
		isEnabled = false;
		this.Attach();
	}
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		spring_force_animation(deltaTime);
	}
	
	@Override
	public void SetBlinking(boolean isBlinking) {
		super.SetBlinking(isBlinking);
		objDown.SetBlinking(isBlinking);
		objUp.SetBlinking(isBlinking);
	}
	
	/**
	 * Pulls the object down by four of its heights per second; for example, a deltaTime of 0.02
	 * moves it 0.08 heights. Storing the step in moveDelta lets CheckState treat it as a downward
	 * drag, so the pull alone can attach the object in the capture zone or detach it at
	 * detachPosition.
	 */
	private void spring_force_animation(final float deltaTime) {
		if (!this.isTouchedDown 
				&& this.state != State.detached
				&& this.position.y > detachPosition.y) {
			float delta_y = -4*getHeight()*deltaTime;
			moveDelta.set(0,delta_y);
			super.Move(moveDelta);
			
			objDown.SetPosition(up_down_pruzina_position);
			objUp.SetPosition(up_down_pruzina_position);
			
			setCompression();

			CheckState();
		}
	}
	
	/**
	 * Compression is how far connectPoint sits above pruzinaStopPoint, as a share of the full
	 * child height. A gap of one tenth of that height gives 0.1 and children 90% tall, while a
	 * negative gap or the detached state keeps them full height. Both rects are reset to full size
	 * first, so the scale does not compound over calls.
	 */
	public void setCompression() {
		float compression_percent = 0.0f;
		if (this.state != State.detached) {
			float pruzina_compression = connectPoint.y - obj_ak.obj_zatvornaya_rama.pruzinaStopPoint.y;
			if (pruzina_compression > 0) {
				compression_percent = pruzina_compression/up_down_pruzina_texture_rect.height;
			}
		}
		objDown.getTextureRect().set(
				up_down_pruzina_position.x-up_down_pruzina_texture_rect.width/2,
				up_down_pruzina_position.y-up_down_pruzina_texture_rect.height/2,
				up_down_pruzina_texture_rect.width,
				up_down_pruzina_texture_rect.height
				);
		objUp.getTextureRect().set(
				up_down_pruzina_position.x-up_down_pruzina_texture_rect.width/2,
				up_down_pruzina_position.y-up_down_pruzina_texture_rect.height/2,
				up_down_pruzina_texture_rect.width,
				up_down_pruzina_texture_rect.height
				);
		
		relativeCompression.set(0,0,1f,1f-compression_percent);
		relativeCompression.relative_scale(objDown.getTextureRect());

		objDown.getTextureRect().set(relativeCompression);
		objUp.getTextureRect().set(relativeCompression);
	}

	private void Detach() {
		state = State.detached;
		
		// Carries the current zone angle over to the new zones so that a tilted object keeps
		// matching touch zones.
		disconnectedTouchableBounds.set_angle(this.getTouchableBounds().angle);
		setTouchableBounds(disconnectedTouchableBounds);
		
		setMovableBounds(detachedMovableBounds);
		
		this.SetAngle(DETACHED_ANGLE);

		obj_ak.recalcConnectedStatus();
	}
	private void PreAttach() {
		state = State.preattached;
		
		connectedTouchableBounds.set_angle(this.getTouchableBounds().angle);
		setTouchableBounds(connectedTouchableBounds);
		
		setMovableBounds(predetachedMovableBounds);
		
		this.SetAngle(DETACHED_ANGLE);	
		
		obj_ak.recalcConnectedStatus();
	}
	/**
	 * Unlike PreAttach, this leaves the touchable bounds and angle as they are and only widens the
	 * movement range.
	 */
	private void PreDetach() {
		state = State.preattached;

		setMovableBounds(predetachedMovableBounds);
		
		obj_ak.recalcConnectedStatus();
	}
	private void Attach() {
		state = State.attached;
		
		connectedTouchableBounds.set_angle(this.getTouchableBounds().angle);
		setTouchableBounds(connectedTouchableBounds);
		
		setMovableBounds(attachedMovableBounds);
		
		this.SetAngle(ATTACHED_ANGLE);
		this.SetPosition(attachPosition);
		obj_ak.recalcConnectedStatus();
	}
	/**
	 * moveDelta holds the last step, so its sign gives the drag direction. Each transition leads
	 * to a check that needs the opposite sign, so a single step never chains two transitions.
	 */
	private void CheckState() {
		if (state==State.attached && moveDelta.y>0) {
			PreDetach();
		}
		if (state==State.preattached && obj_ak.capturePruzinaZone.contains(attachPoint) && moveDelta.y<0) {
			Attach();
			obj_ak.moveProgress(-4);
			SoundManager.pruzina_disconnect.play(1f);
			// Ends the current drag once attached by running touch-up at the object's own
			// position.
			onTouchUp(this.position);
		}
		if (state==State.preattached && position.y<=detachPosition.y && moveDelta.y<0) {
			Detach();
			obj_ak.moveProgress(7);
			SoundManager.pruzina_remove.play(1f);
		}
		if (state==State.detached
				&& obj_ak.obj_zatvornaya_rama.pruzinaConnectZone.contains(connectPoint)
				&& moveDelta.y>0
				&& obj_ak.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.attached
				&& obj_ak.obj_krishka.state==ObjKrishka.State.detached) {
			// Reattaching also needs obj_zatvornaya_rama attached and obj_krishka detached.
			PreAttach();
		}
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			// A detached object keeps its old pivot. prevTouchPos is stored relative to position
			// so that later horizontal drags can be read as angles.
			if (state!=State.detached) setPivot(position);
			prevTouchPos.set(touchPos).sub(position);
		}
		return on_touch_down;
	}

	@Override
	public void Move(Vector2 posSpeed) {
		if (state==State.detached) {
			moveDelta.set(posSpeed);
			super.Move(posSpeed);
			
			objDown.SetPosition(up_down_pruzina_position);
			objUp.SetPosition(up_down_pruzina_position);
			
			setCompression();

			CheckState();
		} else if (this.isTouchedDown) {
			// While connected, only the vertical part of the drag moves the object; it is kept in
			// moveDelta for CheckState.
			super.Move(moveDelta.set(0, posSpeed.y));
			objDown.SetPosition(up_down_pruzina_position);
			objUp.SetPosition(up_down_pruzina_position);
			setCompression();
			
			if (state == State.preattached 
					&& attachPoint.y 
					> obj_ak.capturePruzinaZone.lowerLeft.y
					+ obj_ak.capturePruzinaZone.height) {
				// above the capture zone the spring rotates with the horizontal drag
				nextTouchPos.set(prevTouchPos).add(posSpeed.x,0);
				
				// DETACHED_ANGLE and ATTACHED_ANGLE, 357.5 and 0, are passed to Rotate as the
				// span, and the children copy the resulting angle.
				this.Rotate(nextTouchPos.deltaAngle(prevTouchPos),DETACHED_ANGLE,ATTACHED_ANGLE);
				
				objDown.SetAngle(this.angle);
				objUp.SetAngle(this.angle);
				setCompression();
				
				prevTouchPos.set(nextTouchPos);
			}
			
			CheckState();
		}
	}
	
	@Override
	public void SetPosition(Vector2 new_pos) {
		super.SetPosition(new_pos);
		objDown.SetPosition(up_down_pruzina_position);
		objUp.SetPosition(up_down_pruzina_position);
		setCompression();
	}
	
	@Override
	public void SetAngle(float new_angle) {
		super.SetAngle(new_angle);
		objDown.SetAngle(angle);
		objUp.SetAngle(angle);
		setCompression();
	}

}
