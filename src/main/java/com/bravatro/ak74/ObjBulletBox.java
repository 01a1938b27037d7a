/*
 * A draggable ammunition source for refilling the detached magazine. It combines a box sprite, a
 * round sprite (objUp) and a "+1" or "+30" label placed near the gun. Move tests the round's
 * bottom connect point against the magazine's first-bullet slide zone. Entering the zone adds
 * rounds, and leaving it while a single round is held takes that round back. onTouchUp always
 * returns everything to the start. The state field records whether a single round is currently
 * seated in the magazine.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.ScreenObjectTextGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjBulletBox extends ScreenObjectGL {

    ObjAk74 obj_ak;
    Vector2 startPosition;
    Rectangle movableBounds;
    Vector2 connect_point;
    ObjectZones touchableBounds;

    public boolean is30;
    public ScreenObjectTextGL obj_text;

    enum State {release, hold}

    public State state;

    public ScreenObjectGL objBox;
    public ScreenObjectGL objUp;

    public ObjBulletBox(IScreen obj_screen, ObjAk74 new_obj_ak, boolean isPlus30){

        super(obj_screen);
        obj_ak = new_obj_ak;
        is30 = isPlus30;

        state = State.release;

        texture_region = TextureManager.tex_region_ak_bullet;
        float w, h;
        w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

        float x = obj_ak.getPosition().x + 100 * obj_ak.PIXEL_TO_WORLD_COEFF_W;
        float y = obj_ak.getPosition().y + 200 * obj_ak.PIXEL_TO_WORLD_COEFF_H;
        if(is30){
            x = obj_ak.getPosition().x + 250 * obj_ak.PIXEL_TO_WORLD_COEFF_W;
            y = obj_ak.getPosition().y + 300 * obj_ak.PIXEL_TO_WORLD_COEFF_H;
        }

        // The box sprite sits 32 pixels right of and above the round, and its touch zones are
        // cleared so the sprite itself takes no touches.
        objBox = new ScreenObjectGL(obj_screen,
                x + 32 * obj_ak.PIXEL_TO_WORLD_COEFF_W,
                y + 32 * obj_ak.PIXEL_TO_WORLD_COEFF_H,
                TextureManager.tex_region_ak_bullet_box.w_pixels * obj_ak.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_ak_bullet_box.h_pixels * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        objBox.texture_region = TextureManager.tex_region_ak_bullet_box;
        objBox.getTouchableBounds().clear();

        objUp = new ScreenObjectGL(obj_screen, x, y, w, h);
        objUp.texture_region = TextureManager.tex_region_ak_bullet;
        objUp.getTouchableBounds().clear();

        //инициализация текста
        obj_text = new ScreenObjectTextGL(obj_screen, x, y, w/2, h/2);
        obj_text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
        if(is30) {
            obj_text.setText("+30");
        } else {
            obj_text.setText("+1");
        }

        init(x, y, w, h);
    }

    /**
     * The sprite, box and label are separate screen objects, so visibility has to be passed to
     * each of them.
     */
    @Override
    public void changeVisible(boolean isvisible) {
        super.changeVisible(isvisible);
        objUp.changeVisible(isvisible);
        objBox.changeVisible(isvisible);
        obj_text.changeVisible(isvisible);
    }

    protected void init(float x, float y, float w, float h){

        super.init(x, y, w, h);

        // connect_point is the round's bottom centre. It is registered as an object point, and
        // Move tests it against the magazine's slide zone.
        connect_point = new Vector2(x, y - h/2);

        startPosition = new Vector2(position.x, position.y);
        getObjectPoints().addPoint(connect_point);

        // A copy of the default bounds is kept so that Move and onTouchUp can restore free
        // dragging after the magazine's narrower bounds were applied.
        movableBounds = new Rectangle(getMovableBounds());
        setMovableBounds(movableBounds);

        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(-2.0f, -0.2f, 3.5f * 2.0f, 0.7f * 2.0f));
        setTouchableBounds(touchableBounds);

        setTransparent(0);
        objUp.setTransparent(0);
    }

    /**
     * A successful grab sets transparency 1 on both sprites and tilts them 7 degrees. This is the
     * same tilt used when a round is pulled back out of the magazine.
     */
    public boolean onTouchDown(Vector2 touchPos){
        boolean on_touch_down = super.onTouchDown(touchPos);

        if(on_touch_down) {
            setTransparent(1);
            objUp.setTransparent(1);
            SetAngle(7);
            objUp.SetAngle(7);
        }
        return on_touch_down;
    }

    /**
     * Runs on every release, hit or not. The magazine's own top round is reset to transparency 1
     * and the box snaps back to its start. A single round released while held in the zone keeps
     * its increment, because state is reset here without calling incAmmoSize(-1).
     */
    public boolean onTouchUp(Vector2 touchPos){
        boolean on_touch_up = super.onTouchUp(touchPos);

        obj_ak.obj_magazin.objBullet.setTransparent( 1 );
        state = State.release;
        setMovableBounds(movableBounds);
        SetPosition(startPosition);
        objUp.SetPosition(startPosition);
        setTransparent(0);
        objUp.setTransparent(0);

        return on_touch_up;
    }

    public void Move(Vector2 posSpeed) {


        super.Move(posSpeed);
        objUp.SetPosition(position);


        // The guard checks only that the magazine holds fewer than 30. A magazine with 25 still
        // accepts a +30 box, and the resulting count is left to incAmmoSize.
        if(state == State.release &&
                obj_ak.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point) &&
                obj_ak.obj_magazin.ammo_size < 30 &&
                obj_ak.obj_magazin.state == ObjMagazin.State.detached
                ) {
            if(is30){
                obj_ak.obj_magazin.incAmmoSize(30);
                // The +30 box fills in one step and is released at once through onTouchUp, which
                // returns it to its start and leaves state at release.
                onTouchUp(position);
                SoundManager.bulletmultiin.play(1.0f);
            } else {
                state = State.hold;
                obj_ak.obj_magazin.incAmmoSize(1);
                SetAngle(15);
                objUp.SetAngle(15);
                objUp.setTransparent(0);
                obj_ak.obj_magazin.objBullet.setTransparent(0);
                // While held, the round is confined to the magazine's removal bounds, and the
                // magazine's drawn top round is set to transparency 0.
                setMovableBounds(obj_ak.obj_magazin.firstBulletRemovingMovableBounds);

                SoundManager.bulletin.play(1.0f);
            }
        }

        // Sliding the connect point back out of the zone reverses the insertion. For example, a
        // magazine at 10 goes to 11 when the round enters and back to 10 when it leaves, and free
        // dragging is restored.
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


}
