/*
 * Models a part of ObjAk74 that the user turns by dragging and that rests at one of three angles,
 * one per State. onTouchDown stores the touch relative to the pivot. Move turns each drag step
 * into a rotation, and CheckState then maps the new angle to a State, which sets obj_kryuchok's
 * block, calls recalcConnectedStatus and plays a sound. onTouchUp snaps the part back to its
 * State's angle.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjPredohranitel extends ScreenObjectGL {
	
	public State state;

	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	
	ObjAk74 obj_ak;
	
	ObjectZones touchableBounds;
	
	final float SINGLE_ANGLE;
	final float AUTO_ANGLE;
	final float BLOCKED_ANGLE;
	final float HOLD_ANGLE;
	
	enum State {
		hold,auto,single
	}

	public ObjPredohranitel(IScreen screen, ObjAk74 obj_ak) {
		super(screen);
		
		this.obj_ak = obj_ak;
		
		this.texture_region = TextureManager.tex_region_ak_predohranitel;
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		SINGLE_ANGLE = 342f;
		AUTO_ANGLE = 348f;
		// Works out to 356: from this angle up the part counts as hold, below it as auto or
		// single.
		BLOCKED_ANGLE = SINGLE_ANGLE + 14f;
		HOLD_ANGLE = 359.9f;
		
		state = State.hold;

		float w = obj_ak.PIXEL_TO_WORLD_COEFF_W*texture_region.w_pixels;
		float h = obj_ak.PIXEL_TO_WORLD_COEFF_H*texture_region.h_pixels;
		// The centre is placed from fixed pixel offsets into obj_ak's texture, scaled to world
		// units; adding half of this object's own size turns the edge offset into a centre.
		float x = obj_ak.getPosition().x 
				-(obj_ak.getWidthInPixels()/2 - 73)*obj_ak.PIXEL_TO_WORLD_COEFF_W
				+ w/2;
		float y = obj_ak.getPosition().y
				-(1213 - obj_ak.getHeightInPixels()/2)*obj_ak.PIXEL_TO_WORLD_COEFF_H
				+ h/2;
		init(x,y,w,h);
	}

	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);
		
		setAllowedToInterractOtherObject(true);
		
		touchableBounds = new ObjectZones(position, getTextureRect(), 0);
		
		touchableBounds.addRelative(new Rectangle(-0.2f, 0.6f, 1f, 0.4f));
		
		setTouchableBounds(touchableBounds);
	}

	public void FullDisconnectAction() {
		setSingle();
	}
	
	public void FullConnectAction() {
		setHold();
	}
	
	private void setHold() {
		state = State.hold;
		obj_ak.obj_kryuchok.setBlock(true);
		setPivot(position);
		SetAngle(HOLD_ANGLE);
		obj_ak.recalcConnectedStatus();
	}
	private void setAuto() {
		state = State.auto;
		obj_ak.obj_kryuchok.setBlock(false);
		setPivot(position);
		SetAngle(AUTO_ANGLE);
		obj_ak.recalcConnectedStatus();
	}
	private void setSingle() {
		state = State.single;
		obj_ak.obj_kryuchok.setBlock(false);
		setPivot(position);
		SetAngle(SINGLE_ANGLE);
		obj_ak.recalcConnectedStatus();
	}
	
	/**
	 * The checks run in order within one call. With SINGLE 342 and BLOCKED 356: hold below 356
	 * goes to auto; any non-single angle in [342,344) goes to single; single in [346,356) goes
	 * back to auto, so between 344 and 346 single stays single; any non-hold angle at 356 or more
	 * returns to hold and moves progress back by 6.
	 */
	private void CheckState() {
		if (state==State.hold && this.angle<BLOCKED_ANGLE) {
			setAuto();
			SoundManager.predohranitel_on_position.play(1f);
		}
		if (state!=State.single && this.angle<SINGLE_ANGLE+2f && this.angle>=SINGLE_ANGLE) {
			setSingle();
			SoundManager.predohranitel_on_position.play(1f);
		}
		if (state==State.single && this.angle<BLOCKED_ANGLE && this.angle>=SINGLE_ANGLE+4f) {
			setAuto();
			SoundManager.predohranitel_on_position.play(1f);
		}
		if (state!=State.hold && this.angle>=BLOCKED_ANGLE) {
			setHold();
			obj_ak.moveProgress(-6);
			SoundManager.predohranitel_on_position.play(1f);
		}
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			setPivot(position);
			// Kept relative to the pivot so that Move can read each drag step as an angle around
			// it.
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		return on_touch_down;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos) {
		boolean on_touch_up = super.onTouchUp(touchPos);
		if (on_touch_up) {
			if (state==State.auto) SetAngle(AUTO_ANGLE);
			if (state==State.single) SetAngle(SINGLE_ANGLE);
			if (state==State.hold) SetAngle(HOLD_ANGLE);
		}
		return on_touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed) {
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		
		// deltaAngle gives the turn between the old and new pivot-relative touch points;
		// SINGLE_ANGLE and HOLD_ANGLE are passed to Rotate as the span.
		this.Rotate(nextTouchPos.deltaAngle(prevTouchPos),SINGLE_ANGLE,HOLD_ANGLE);
		CheckState();
		
		prevTouchPos.set(nextTouchPos);
	}
}
