/*
 * Models a magazine that passes through attached, preattached and detached states as the player
 * drags it. While attached or preattached, a drag rotates it about its pivot between
 * ATTACHED_ANGLE and DETACH_ANGLE. While detached, it moves through super.Move within
 * detachedMovableBounds. After each step CheckState switches state, plays sounds, changes obj_ak
 * progress and asks obj_ak to recalculate its connected status. It also owns a help arrow and a
 * bullet sprite kept at first_bullet_position; the bullet sprite is shown only while ammo_size is
 * above zero.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjMagazin extends ScreenObjectGL {
    enum State {
        attached,
        preattached,
        detached;
    }

    ObjAk74 obj_ak;

    public State state;

    Vector2 prevTouchPos;
    Vector2 nextTouchPos;

    ObjectZones touchableBounds;
    Vector2 detachPosition;
    Vector2 attachPosition;
    Vector2 preattachPoint;

    Rectangle detachedMovableBounds;
    final float ATTACHED_ANGLE;
    final float DETACH_ANGLE;

    int ammo_size;

    public ScreenObjectGL objHelp;
    Vector2 first_bullet_position;
    Rectangle firstBulletRemoveSlideZone;
    Rectangle firstBulletRemovingMovableBounds;
    public ScreenObjectGL objBullet;

    public ObjMagazin(IScreen screen, ObjAk74 obj_ak){
        super(screen);
        this.obj_ak = obj_ak;
        texture_region = TextureManager.tex_region_ak_magazin;
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();
        ATTACHED_ANGLE = 0;
        DETACH_ANGLE = 15;
        ammo_size = 0;

        state = State.attached;
        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2 + 188) *
                obj_ak.PIXEL_TO_WORLD_COEFF_W) + w / 2;
        float y = obj_ak.getPosition().y - ((890 -obj_ak.getHeightInPixels()/2) *
                obj_ak.PIXEL_TO_WORLD_COEFF_H) + h / 2;
        // The help arrow is h / 5 tall, with its width taken from the texture's aspect ratio, and
        // its touch zones are cleared.
        objHelp = new ScreenObjectGL(screen, x+w/4, y,
                TextureManager.tex_region_menu_help_arrow.width_to_height * (h/5), h/5);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(90.0f);

        // x + w / 2 is the right edge and y - h / 2 the bottom edge, so the first bullet sits 351
        // image pixels in from the right edge and 68 from the bottom edge.
        first_bullet_position = new Vector2(w/2 + x -351*obj_ak.PIXEL_TO_WORLD_COEFF_W,
                y -h/2 + 68*obj_ak.PIXEL_TO_WORLD_COEFF_H);
        // A zone h / 4 wide and h / 2 tall, centred on the first bullet, next to a zero-width
        // track of height h / 2 that starts at the bullet; init registers both as absolute object
        // zones.
        firstBulletRemoveSlideZone = new Rectangle(first_bullet_position.x - h/8 , first_bullet_position.y- h/4,
                 h/4,  h/2);
        firstBulletRemovingMovableBounds = new Rectangle(first_bullet_position.x,
                first_bullet_position.y,
                0,
                h/2);
        objBullet = new ScreenObjectGL(screen,
                first_bullet_position.x, first_bullet_position.y,
                obj_ak.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_ak_bullet.w_pixels,
                obj_ak.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_ak_bullet.h_pixels);
        objBullet.texture_region = TextureManager.tex_region_ak_bullet;
        objBullet.getTouchableBounds().clear();
        objBullet.changeVisible(false);

        init(x, y, w, h);

    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        setAllowedToInterractOtherObject(true);
        setPivot(position);
        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(0.5f, -0.1f, 0.5f, 0.7f));
        touchableBounds.set_angle(20.0f);
        setTouchableBounds(touchableBounds);

        // A zero-height strip 200 image pixels long, tilted by DETACH_ANGLE about the attach
        // point, set as the movable bounds that super.Move uses.
        detachedMovableBounds = new Rectangle(x, y, obj_ak.PIXEL_TO_WORLD_COEFF_W * 200, 0);
        detachedMovableBounds.rotate_over_pivot(DETACH_ANGLE,Vector2.tmpVector.set(x, y));
        setMovableBounds(detachedMovableBounds);

        preattachPoint = new Vector2(x, y);
        // preattachPoint starts at the magazine's centre and is registered as an object point;
        // CheckState tests it against obj_ak.connectMagazinZone.
        getObjectPoints().addPoint(preattachPoint);
        getObjectPoints().addPoint(first_bullet_position);
        getObjectZones().addAbsolute(firstBulletRemovingMovableBounds);
        getObjectZones().addAbsolute(firstBulletRemoveSlideZone);
        attachPosition = new Vector2(x, y);
        // detachPosition is 10 image pixels along x from attachPosition.
        detachPosition = new Vector2(x + 10*obj_ak.PIXEL_TO_WORLD_COEFF_W, y);

    }

    public void FullDisconnectAction(Vector2 disconnect_position) {
        Detach();
        if (disconnect_position != null) {
            SetPosition(disconnect_position);
            SetAngle(DETACH_ANGLE);
        }
        // Both full actions leave the magazine empty, since subtracting 30 and clamping gives 0
        // from any level.
        incAmmoSize(-30);
    }

    public void FullConnectAction() {
        Attach();
        incAmmoSize(-30);
    }

    public void incAmmoSize(int ammo_incr) {
        ammo_size += ammo_incr;
        // Clamped to 0..30: at 20, adding 15 gives 35, which is cut to 30; adding -30 gives -10,
        // which becomes 0 and hides the bullet sprite.
        ammo_size = Math.min( Math.max(0, ammo_size), 30);

        if (ammo_size>0) {
            objBullet.changeVisible(true);
        } else {
            objBullet.changeVisible(false);
        }
    }

    public void setHelp(boolean isHelp) {
        objHelp.changeVisible(isHelp);
    }

    private void Detach(){
        state = State.detached;
        SetPosition(detachPosition);
        SetAngle(DETACH_ANGLE);
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttach(){
        state = State.preattached;
        SetAngle(DETACH_ANGLE);
        SetPosition(attachPosition);
        obj_ak.recalcConnectedStatus();
    }

    private void PreDetach(){
        // Only the state changes; the angle reached by the drag stays as it is.
        state = State.preattached;
        obj_ak.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached;
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_ak.recalcConnectedStatus();
    }

    
    private void CheckState(Vector2 moveDelta, float rotateDelta) {
        // Any lift above 0 degrees starts detaching and opens obj_zashyolka.
        if (state == State.attached && angle > ATTACHED_ANGLE) {
            PreDetach();
            obj_ak.obj_zashyolka.Open();
            SoundManager.magazin_connect.play(1.0f);
        }
        // Back at 0 degrees it locks in, and onTouchUp ends the current drag so further finger
        // motion no longer rotates it.
        if (state == State.preattached && angle == ATTACHED_ANGLE) {
            Attach();
            obj_ak.moveProgress(-10);
            obj_ak.obj_zashyolka.Open();
            SoundManager.magazin_attach.play(1.0f);
            onTouchUp(position);
        }
        // It leaves only at the full 15 degree tilt, and only while the finger moves with positive
        // y and the rotation still grows in that step.
        if (state == State.preattached && angle == DETACH_ANGLE &&
                moveDelta.y >0 && rotateDelta > 0){
            Detach();
            obj_ak.moveProgress(1);
            SoundManager.magazin_remove.play(1.0f);
        }
        // Reattaching needs the point inside the zone while moving with negative y; PreAttach then
        // snaps to attachPosition at DETACH_ANGLE.
        if (state == State.detached &&
                obj_ak.connectMagazinZone.contains(preattachPoint) && moveDelta.y < 0) {
            PreAttach();
            SoundManager.magazin_connect.play(1.0f);
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        // Also taken while detached: a drag that preattaches the magazine goes on turning it.
        if (on_touch_down) {
                prevTouchPos.set(touchPos).sub(getPivot());
        }
        return on_touch_down;
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (state == State.detached) {
            // The finger in world units; made relative again after PreAttach may snap the pivot.
            prevTouchPos.add(getPivot()).add(posSpeed);
            super.Move(posSpeed);
            // Both bullet sprites are put back at first_bullet_position after every move.
            objBullet.SetPosition(first_bullet_position);
            obj_ak.obj_bullet_magazin.SetPosition(first_bullet_position);
            CheckState(posSpeed, 0);
            prevTouchPos.sub(getPivot());
        }
        else if (isTouchedDown){
            nextTouchPos.set(prevTouchPos).add(posSpeed);
            float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);
            // Rotation is clamped to 0..15 degrees, and both bullet sprites copy the new angle so
            // they turn with the magazine.
            Rotate(rotateDelta, ATTACHED_ANGLE, DETACH_ANGLE);
            prevTouchPos.set(nextTouchPos);
            objBullet.SetPosition(first_bullet_position);
            objBullet.SetAngle(angle);
            obj_ak.obj_bullet_magazin.SetPosition(first_bullet_position);
            obj_ak.obj_bullet_magazin.SetAngle(angle);
            CheckState(posSpeed, rotateDelta);
        }
    }


}
