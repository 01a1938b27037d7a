/*
 * Represents the top round of the detached magazine, which the user can pull out or push back in.
 * onTouchDown picks it up only when the magazine is detached and not empty. Move then drags it
 * together with the overlay sprite objUp and changes the magazine's ammo count as its bottom
 * connect point leaves or re-enters the slide zone. onTouchUp returns it to the magazine's
 * first-bullet position. The state cycles through invisible, hold (seated in the magazine) and
 * release (pulled out).
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjBulletMagazin extends ScreenObjectGL {

    ObjAk74 obj_ak;
    Rectangle movableBounds;
    ObjectZones touchableBounds;
    Vector2 connect_point;

    enum State {invisible, release, hold}

    public State state;

    public ScreenObjectGL objUp;

    public ObjBulletMagazin(IScreen obj_screen, ObjAk74 new_obj_ak){

        super(obj_screen);
        obj_ak = new_obj_ak;

        // Starts invisible, a state in which Move neither moves the round nor changes the count.
        state = State.invisible;

        texture_region = TextureManager.tex_region_ak_bullet;
        float w, h;
        w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

        // Reads the magazine's first_bullet_position and removal bounds, so obj_magazin must
        // already exist on the gun when this constructor runs.
        float x = obj_ak.obj_magazin.first_bullet_position.x;
        float y = obj_ak.obj_magazin.first_bullet_position.y;

        objUp = new ScreenObjectGL(obj_screen, x, y, w, h);
        objUp.texture_region = TextureManager.tex_region_ak_bullet;
        objUp.getTouchableBounds().clear();

        init(x, y, w, h);
    }

    @Override
    public void changeVisible(boolean isvisible) {
        super.changeVisible(isvisible);
        objUp.changeVisible(isvisible);
    }

    protected void init(float x, float y, float w, float h){

        super.init(x, y, w, h);
        connect_point = new Vector2(x, y - h/2);

        getObjectPoints().addPoint(connect_point);
        // The default bounds are saved for free dragging once the round is pulled out, while the
        // round starts confined to the magazine's removal bounds.
        movableBounds = new Rectangle(getMovableBounds());
        setMovableBounds(obj_ak.obj_magazin.firstBulletRemovingMovableBounds);


        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(-2.0f, -0.2f, 3.0f * 2.0f, 0.7f * 2.0f));
        setTouchableBounds(touchableBounds);

        setTransparent(0);
        objUp.setTransparent(0);
    }

    public boolean onTouchDown(Vector2 touchPos){
        boolean on_touch_down = false;
        if(obj_ak.obj_magazin.state == ObjMagazin.State.detached) {
            // With an empty magazine the state is forced to invisible, so even a hit on the touch
            // zone leaves nothing to drag.
            if (obj_ak.obj_magazin.ammo_size == 0) state = State.invisible;
            on_touch_down = super.onTouchDown(touchPos);
            if (on_touch_down && obj_ak.obj_magazin.ammo_size > 0) {
                state = State.hold;
                // The magazine's drawn top round drops to transparency 0 while this object takes
                // over at transparency 1.
                obj_ak.obj_magazin.objBullet.setTransparent(0);
                setTransparent(1);
                objUp.setTransparent(0);
                SetAngle(15);
                objUp.SetAngle(15);
            }
        }
        return on_touch_down;
    }

    /**
     * Ends any drag by returning state to invisible and putting the round back at the first-bullet
     * position. A round pulled out and dropped stays removed, because Move already took it off the
     * count. A round released while still seated leaves the count unchanged.
     */
    public boolean onTouchUp(Vector2 touchPos){
        boolean on_touch_up = super.onTouchUp(touchPos);
        obj_ak.obj_magazin.objBullet.setTransparent( 1 );
        state = State.invisible;
        setMovableBounds(obj_ak.obj_magazin.firstBulletRemovingMovableBounds);
        SetPosition(obj_ak.obj_magazin.first_bullet_position );

        objUp.SetPosition(obj_ak.obj_magazin.first_bullet_position);
        setTransparent(0);
        objUp.setTransparent(0);

        return on_touch_up;
    }

    public void Move(Vector2 posSpeed) {

        if(state != State.invisible) {
            super.Move(posSpeed);
            objUp.SetPosition(position);
        }


        // Pushing a pulled-out round back into the slide zone returns it to the magazine, but only
        // while the magazine holds fewer than 30.
        if(state == State.release &&
                obj_ak.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point) &&
                obj_ak.obj_magazin.ammo_size < 30 &&
                obj_ak.obj_magazin.state == ObjMagazin.State.detached
                ) {
            state = State.hold;
            obj_ak.obj_magazin.incAmmoSize(1);
            SetAngle(15);
            objUp.SetAngle(15);
            objUp.setTransparent(0);
            obj_ak.obj_magazin.objBullet.setTransparent(0);
            setMovableBounds(obj_ak.obj_magazin.firstBulletRemovingMovableBounds);

            SoundManager.bulletin.play(1.0f);
        }

        // Pulling the seated round out of the zone removes one round. For example, 5 becomes 4,
        // and pushing it back in restores 5.
        if(state == State.hold &&
                !obj_ak.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point) &&
                obj_ak.obj_magazin.state == ObjMagazin.State.detached
                ) {
            state = State.release;
            SetAngle(7);
            objUp.SetAngle(7);
            obj_ak.obj_magazin.incAmmoSize(-1);
            objUp.setTransparent(1);
            obj_ak.obj_magazin.objBullet.setTransparent(1);
            setMovableBounds(movableBounds);

            SoundManager.bulletout.play(1.0f);
        }
    }

    /**
     * Both overrides keep objUp at this object's position and angle, so callers of SetPosition and
     * SetAngle move both sprites together.
     */
    @Override
    public void SetPosition(Vector2 new_pos) {
        super.SetPosition(new_pos);
        objUp.SetPosition(new_pos);
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        objUp.SetAngle(new_angle);
    }
}
