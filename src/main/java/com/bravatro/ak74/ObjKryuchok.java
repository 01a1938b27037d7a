/*
 * Models a trigger that the player turns by dragging and that springs back when let go. Move (by
 * drag) and update (by spring) both rotate it between min_angle and NOTFIRE_ANGLE, then call
 * CheckState. CheckState plays one click per pull, and fires through obj_ak when the trigger is on
 * fire, unblocked and the gun's obj_zatvornaya_rama is attached. setBlock and setOnFire pick the
 * stop angle and the click sound, and each setOnFire call makes obj_ak recalculate its connected
 * status.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjKryuchok extends ScreenObjectGL {
    /**
     * Lower rotation stop: BLOCKED_ANGLE leaves 1.5 degrees of travel below rest, FIRE_ANGLE
     * leaves 13.5 degrees.
     */
    float min_angle;
    ISound soundClick;
    ObjectZones touchableBounds;

    ObjAk74 obj_ak;
    Vector2 prevTouchPos;
    Vector2 nextTouchPos;

    final float FIRE_ANGLE;
    final float BLOCKED_ANGLE;
    final float NOTFIRE_ANGLE;

    boolean isToggled;
    boolean isBlocked;
    boolean isOnFire;
    int fireCounter;

    public boolean isControlFireCompleted;

    public ObjKryuchok(IScreen screen, ObjAk74 obj_ak) {
        super(screen);
        this.obj_ak = obj_ak;
        texture_region = TextureManager.tex_region_ak_kurok;

        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();
        // These finals are set before init runs, because init calls setBlock, which reads
        // BLOCKED_ANGLE.
        FIRE_ANGLE = 346.0f;
        BLOCKED_ANGLE = 358.0f;
        NOTFIRE_ANGLE = 359.5f;
        isToggled = false;
        isBlocked = true;
        isOnFire = false;
        fireCounter = 0;
        isControlFireCompleted = false;

        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // Image-pixel offsets are scaled by the gun's coefficients from its centre: with a gun
        // 2000 pixels wide and a coefficient of 0.01, the left edge lands (1000 - 82) * 0.01 =
        // 9.18 left of the gun's centre, and + w / 2 moves from that edge to this object's centre.
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2 - 82) *
                obj_ak.PIXEL_TO_WORLD_COEFF_W) + w / 2;
        float y = obj_ak.getPosition().y - ((1007 -obj_ak.getHeightInPixels()/2) *
                obj_ak.PIXEL_TO_WORLD_COEFF_H) + h / 2;
        init(x, y, w, h);

    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        setBlock(isBlocked);
        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(0.5f, -0.2f, 0.7f, 1.8f));
        setTouchableBounds(touchableBounds);
    }

    public void FullDisconnectAction() {
        fireCounter = 0;
        isControlFireCompleted = false;
        setOnFire(true);
        // setBlock(false) calls setOnFire again with the value just set, so the fire click ends up
        // chosen.
        setBlock(false);
        SetAngle(NOTFIRE_ANGLE);
    }

    public void FullConnectAction() {
        fireCounter = 0;
        isControlFireCompleted = false;
        setOnFire(false);
        // Order matters: setBlock(true) runs last, so the blocked click replaces the open click
        // that setOnFire(false) chose.
        setBlock(true);
        SetAngle(NOTFIRE_ANGLE);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        ReleaseAnimation(deltaTime);
    }

    private void ReleaseAnimation(float deltaTime) {
        // Springs back only while not held, at 720 degrees per second, so the 13.5 degree return
        // from FIRE_ANGLE takes about 0.019 s.
        if (!isTouchedDown) {
            if (angle < NOTFIRE_ANGLE) {
                Rotate(720 * deltaTime, min_angle, NOTFIRE_ANGLE);
                CheckState();
            }
        }
    }

    public void setBlock(boolean is_blocked){
        isBlocked = is_blocked;

        if (isBlocked) {
            min_angle = BLOCKED_ANGLE;
            soundClick = SoundManager.kryuchok_blocked;

        } else {
            min_angle = FIRE_ANGLE;
            // The blocked branch overwrote soundClick, so unblocking picks the open or fire click
            // again from the current isOnFire.
            setOnFire(isOnFire);
        }
    }

    public void setOnFire(boolean is_on_fire){
        isOnFire = is_on_fire;

        if (!isOnFire) {
            soundClick = SoundManager.kryuchok_open;
        } else {
            soundClick = SoundManager.kryuchok_fire;
        }

        obj_ak.recalcConnectedStatus();
    }

    private void Fire(){
        fireCounter++;
        if (fireCounter == 1) {
            isControlFireCompleted = true;
        }

        // Clearing isOnFire makes later pulls only click until something calls setOnFire(true)
        // again.
        setOnFire(false);
        obj_ak.obj_bullet.Fire();
        obj_ak.obj_zatvornaya_rama.Fire();

        obj_ak.recalcConnectedStatus();
    }

    private void CheckState() {
        if (!isToggled){
            // Acts only when the angle equals the stop exactly, and isToggled then stays set until
            // the trigger is back at NOTFIRE_ANGLE, so one pull clicks and fires once.
            if (angle == min_angle) {
                isToggled = true;
                soundClick.play(1.0f);
                if (isOnFire && !isBlocked &&
                        obj_ak.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached) {
                    Fire();
                    obj_ak.moveProgress(2);
                }
            }
        }
        if (isToggled){
            if (angle == NOTFIRE_ANGLE) {
                isToggled = false;
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos){
        boolean on_touch_down = super.onTouchDown(touchPos);
        if (on_touch_down) {
            // The pivot is reset to the current position on each grab, and the touch is kept
            // relative to it so Move can measure angles around it.
            setPivot(position);
            prevTouchPos.set(touchPos).sub(getPivot());

        }
        return on_touch_down;
    }

    @Override
    public void Move(Vector2 posSpeed) {
        nextTouchPos.set(prevTouchPos).add(posSpeed);
        // The angle between the previous and next pivot-relative touch vectors is the rotation,
        // clamped to the current stop range.
        Rotate(nextTouchPos.deltaAngle(prevTouchPos), min_angle, NOTFIRE_ANGLE);
        prevTouchPos.set(nextTouchPos);
        CheckState();
    }
}
