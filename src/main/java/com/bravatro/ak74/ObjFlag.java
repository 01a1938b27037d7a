/*
 * Drives a flag lever on the rifle that the user turns by dragging, with its angle held between
 * 230 and 355 degrees. On touch down the pivot moves to the flag's position, and the touch is
 * stored relative to that pivot. Each Move adds the drag delta to that vector and rotates by the
 * angle between the old and new vectors. CheckState then compares the angle with 270 degrees.
 * Crossing that value flips the state, makes obj_ak recalculate its connected status and plays a
 * sound. Closing also calls moveProgress(-1).
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjFlag extends ScreenObjectGL {

    enum State {
        closed,
        open,
    }

    ObjectZones touchableBounds;

    ObjAk74 obj_ak;

    Vector2 prevTouchPos; // позиция касания на предыдущем кадре
    Vector2 nextTouchPos; // позиция касания на следующем кадре

    /**
     * Angles are in degrees. OPEN_ANGLE splits the allowed range: 270 or below counts as open, and
     * anything above counts as closed.
     */
    final float CLOSED_ANGLE = 355f;
    final float OPEN_ANGLE = 270f;
    final float FULL_OPENED_ANGLE = 230f;

    public State state;

    public ScreenObjectGL objHelp;

    public ObjFlag(IScreen screen, ObjAk74 obj_ak) {
        super(screen);

        this.obj_ak = obj_ak;
        texture_region = TextureManager.tex_region_ak_flag;

        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        state = State.closed;

        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // The rifle's half width plus 9 pixels is converted to world units and subtracted from its
        // position. Half the flag width is then added back.
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2+9)*obj_ak.PIXEL_TO_WORLD_COEFF_W) + w/2;
        float y = obj_ak.getPosition().y - ((663 - obj_ak.getHeightInPixels()/2)*obj_ak.PIXEL_TO_WORLD_COEFF_H) + h/2;

        // The help arrow sits a quarter of the flag size right of and below the flag's position.
        // Its height is 0.75 of the flag width, and its width follows the arrow region's
        // width_to_height ratio.
        objHelp = new ScreenObjectGL(screen, x+w/4f, y-h/4f, TextureManager.tex_region_menu_help_arrow.width_to_height*(w*0.75f), w*0.75f);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(180f);

        init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        touchableBounds.addRelative(new Rectangle(0.2f, -0.25f, 1.3f, 1f));
        setTouchableBounds(touchableBounds);
    }

    // перебрасывание флага в полностью открытое положение
    public void FullDisconnectAction(){
        state = State.open; // вручную сбрасываем состояние
        setPivot(position); // устанавливаем центр вращения в позицию объекта
        SetAngle(FULL_OPENED_ANGLE); // вручную сбрасываем угол поворота флага
    }

    public void FullConnectAction(){
        state = State.closed;
        setPivot(position);
        SetAngle(CLOSED_ANGLE);
    }

    public void setHelp(boolean isHelp){
        objHelp.changeVisible(isHelp);
    }

    private void CheckState(){
        // The state guards let each transition fire only once per crossing. For example, a closed
        // flag turned to 268 becomes open once and stays open until the angle rises above 270.
        if (state != State.open && angle <= OPEN_ANGLE) {
            state = State.open;
            obj_ak.recalcConnectedStatus();
            SoundManager.flag_on_position.play(1f);
        }
        if (state != State.closed && angle > OPEN_ANGLE) {
            state = State.closed;
            obj_ak.moveProgress(-1);
            obj_ak.recalcConnectedStatus();
            SoundManager.flag_on_position.play(1f);
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        if(on_touch_down){
            setPivot(position);
            // The touch is kept relative to the pivot, so the deltaAngle call in Move measures
            // rotation about the flag's position.
            prevTouchPos.set(touchPos).sub(getPivot());
        }
        return on_touch_down;
    }

    @Override
    public void Move(Vector2 posSpeed) { // здесь поворот делаем в зависимости от приращения координат
       nextTouchPos.set(prevTouchPos).add(posSpeed);
       Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_OPENED_ANGLE, CLOSED_ANGLE);
       CheckState();
       // The vector is advanced only after CheckState, so the next frame's rotation starts from
       // this frame's touch point.
       prevTouchPos.set(nextTouchPos);
    }
}
