/*
 * Models a part that slides straight down out of the gun and back up, either by drag or by tilting
 * the device. Move and the tilt-driven gravity_animation both store the step in moveDelta and call
 * CheckState before moving, so CheckState judges the position the step will reach. CheckState
 * switches between attached, preattached and detached, plays sounds, changes obj_ak progress and
 * swaps the movable bounds. isReleased is set once the part is pulled past releasePosition, and
 * only then can tilting move it.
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

public class ObjPenal extends ScreenObjectGL {
    enum State {
        detached,
        preattached,
        attached;
    }

    public State state;

    public ScreenObjectGL objHelp;

    ObjAk74 obj_ak;
    IInput input;
    Vector2 moveDelta;
    ObjectZones touchableBounds;
    Vector2 detachPosition;
    Vector2 attachPosition;
    Vector2 releasePosition;
    Vector2 preattachPosition;
    Vector2 preattachPoint;
    final float ATTACHED_ANGLE;

    Rectangle attachedMovableBounds;
    Rectangle detachedMovableBounds;
    boolean isReleased;

    public ObjPenal(IScreen screen, ObjAk74 obj_ak){
        super(screen);
        this.obj_ak = obj_ak;
        input = screen.game.getInput();
        texture_region = TextureManager.tex_region_ak_penal;
        moveDelta =new Vector2(0,0);
        ATTACHED_ANGLE = 0;
        isReleased = false;

        state = State.attached;
        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2 - 201) *
                obj_ak.PIXEL_TO_WORLD_COEFF_W) + w / 2;
        float y = obj_ak.getPosition().y - ((1574 -obj_ak.getHeightInPixels()/2) *
                obj_ak.PIXEL_TO_WORLD_COEFF_H) + h / 2;
        // All positions share the attach x: releasePosition is 15 image pixels lower than the
        // attach point, preattachPosition 0.95 h lower and detachPosition a full h lower.
        attachPosition = new Vector2(x,y);
        detachPosition = new Vector2(x, y-h);
        releasePosition = new Vector2(x, y-15*obj_ak.PIXEL_TO_WORLD_COEFF_H);
        preattachPosition = new Vector2(x, y-0.95f*h);

        objHelp = new ScreenObjectGL(screen, x, y,
                TextureManager.tex_region_menu_help_arrow.width_to_height * (1.5f*w), 1.5f*w);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(-90.0f);
        init(x, y, w, h);

    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(-1.5f, 0, 4, 1));
        setTouchableBounds(touchableBounds);

        // preattachPoint starts h / 2 above the centre and is registered as an object point;
        // CheckState tests it against obj_ak.connectPenalZone.
        preattachPoint = new Vector2(x, h/2+y);
        getObjectPoints().addPoint(preattachPoint);

        // While attached or preattached, the part moves on a zero-width vertical track from y - 2h
        // up to y.
        attachedMovableBounds = new Rectangle(x, y-2*h, 0, 2*h);
        // While detached it has a box 4w wide centred on x, reaching from y - 2h up to 5 image
        // pixels above detachPosition.y.
        detachedMovableBounds = new Rectangle(x-2*w, y-2*h, 4*w, h + 5*obj_ak.PIXEL_TO_WORLD_COEFF_H);
        setMovableBounds(attachedMovableBounds);

    }

    @Override
    public void SetBlinking(boolean isBlinking) {
        super.SetBlinking(isBlinking);
        objHelp.SetBlinking(isBlinking);
    }

    public void FullDisconnectAction(Vector2 disconnect_position) {
        Detach();
        if (disconnect_position != null) {
            SetPosition(disconnect_position);
        }
    }

    public void FullConnectAction() {
        Attach();
    }

    public void setHelp(boolean isHelp) {
        objHelp.changeVisible(isHelp);
    }

    @Override
    public void update(float deltaTime){
        super.update(deltaTime);
        gravity_animation(deltaTime);
    }

    private void Detach(){
        state = State.detached;
        setMovableBounds(detachedMovableBounds);
        SetPosition(detachPosition);
        SetAngle(ATTACHED_ANGLE);
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttach(){
        state = State.preattached;
        setMovableBounds(attachedMovableBounds);
        SetAngle(ATTACHED_ANGLE);
        SetPosition(preattachPosition);
        obj_ak.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached;
        isReleased = false;
        setMovableBounds(attachedMovableBounds);
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_ak.recalcConnectedStatus();
    }

    private void CheckState(){
        // Any downward step frees it from attached, and the later branches run in the same call,
        // so one large step can go from attached straight to detached.
        if (state == State.attached && moveDelta.y < 0) {
            SoundManager.penal_attdet.play(1.0f);
            state = State.preattached;
            obj_ak.recalcConnectedStatus();
        }
        // Each test uses the projected y, position.y + moveDelta.y, because the move happens only
        // after CheckState returns.
        if (state == State.preattached &&
                (position.y + moveDelta.y) > attachPosition.y)
        {
            // Attach clears isReleased, and onTouchUp ends the drag.
            Attach();
            obj_ak.moveProgress(-9);
            SoundManager.penal_attach.play(1.0f);
            onTouchUp(position);
        }
        if (!isReleased &&
                (position.y + moveDelta.y) < releasePosition.y) {
            isReleased = true;
        }
        // Passing below detachPosition detaches it and swaps in the wider detached bounds.
        if (state == State.preattached &&
                (position.y + moveDelta.y) < detachPosition.y) {
            Detach();
            obj_ak.moveProgress(3);
            SoundManager.penal_detach.play(1.0f);
        }
        // Reattaching needs preattachPoint inside the zone while moving up; PreAttach puts the
        // part at preattachPosition, 0.05 h above the detach threshold.
        if (state == State.detached &&
                obj_ak.connectPenalZone.contains(preattachPoint) && moveDelta.y > 0) {
            PreAttach();
            SoundManager.penal_attdet.play(1.0f);
        }
    }

    private void gravity_animation(float deltaTime) {
        if (!isTouchedDown) {
            // Gravity acts only after a release and while the part is above the lower edge of its
            // movable bounds.
            if (isReleased &&
                    position.y > this.getMovableBounds().lowerLeft.y) {

                // The chosen accelerometer axis is divided by 9.8 to give a reading in g, then
                // scaled by the settings multiplier.
                float accelY = input.getAccelN(((MainActivityGL) screen.game).getSettings().y_axis_num)/9.8f;
                accelY *= ((MainActivityGL) screen.game).getSettings().y_axis_multiplier;

                // Tilts under 0.3 g are ignored, and the part slides only while preattached.
                if (state == State.preattached &&
                        Math.abs(accelY) > 0.3f) {
                    // moveDelta carries over between frames, so it acts as a velocity that starts
                    // from the last drag step: with a texture height of 2, deltaTime 0.016 and
                    // accelY 0.5, each frame subtracts 0.016 from it.
                    float delta_y = moveDelta.y - getTextureRect().height * deltaTime * accelY;
                    // Set before CheckState, which projects the position with this frame's delta.
                    moveDelta.set(0, delta_y);
                    CheckState();
                    super.Move(moveDelta);
                    // Rising back above releasePosition stops the tilt sliding until the part is
                    // pulled past it again.
                    if (position.y > releasePosition.y) {
                        isReleased = false;
                    }
                }
            }
        }
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (isTouchedDown) {
            moveDelta.set(posSpeed);
            CheckState();
            super.Move(moveDelta);
        }
    }
}
