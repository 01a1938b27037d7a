/*
 * Drives a part that is turned on and off the gun through three states: attached, preattached and
 * detached. While it is attached or preattached, horizontal swipes inside its touch zone step a
 * frame animation and shift it up or down by rotateSpeed. CheckState compares the next position
 * with attachPosition and preattachPosition to switch states. Once detached, the part is dragged
 * freely, and it returns to preattached when held upright with its bottom point in the gun's
 * connection zone and dragged down. Every transition calls recalcConnectedStatus on the gun.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjDulnik extends ScreenObjectGL {

    ObjAk74 obj_ak;
    TextureRegion frames_regions[];
    int frames_num;
    int current_frame;
    ObjectZones touchableBounds;
    Rectangle attachedMovableBounds;
    Rectangle detachedMovableBounds;
    Vector2 preattachPoint;
    Vector2 moveDelta;
    Vector2 touchPos;
    float animation_x_intent;
    float one_frame_x_intent;
    final float ATTACHED_ANGLE = 0;



    Vector2 attachPosition;
    Vector2 preattachPosition;
    Vector2 detachPosition;
    float rotateSpeed;


    enum State {detached, preattached, attached}
    public State state;

    public ScreenObjectGL objHelp;

    public ObjDulnik(IScreen new_obj_screen, ObjAk74 new_obj_ak){
        super(new_obj_screen);
        obj_ak = new_obj_ak;
        moveDelta = new Vector2(0, 0);
        touchPos = new Vector2();
        state = State.attached;

        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_ak_dulnik_frames.w_pixels / 23f;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_ak_dulnik_frames.h_pixels;

        float x = obj_ak.getPosition().x - (obj_ak.getWidthInPixels() / 2 - 72) * obj_ak.PIXEL_TO_WORLD_COEFF_W + w/2;
        float y = obj_ak.getPosition().y - (30 - obj_ak.getHeightInPixels() / 2) * obj_ak.PIXEL_TO_WORLD_COEFF_H + h/2;

        attachPosition = new Vector2(x, y);
        // The preattach and detach positions lie 30 and 35 pixels above the attached position.
        preattachPosition = new Vector2(x, y + 30 * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        detachPosition = new Vector2(x, y + 35 * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        // Each frame step moves 0.02 times the strip's height in pixels (times the coefficient).
        // Passing the preattach height 30 pixels up therefore takes more than 30 / (0.02 × strip
        // height) steps. For a 147-pixel strip that limit is about 10.2, so detaching happens on
        // the 11th step.
        rotateSpeed = h * 0.02f;

        int frame_size_x = 44;
        int frame_size_y = 147;

        // The help arrow sits at the attached position at half the part's height, turned 60
        // degrees. setHelp toggles its visibility.
        objHelp = new ScreenObjectGL(new_obj_screen, x, y,
                TextureManager.tex_region_menu_help_arrow.width_to_height * h * 0.5f,
                h * 0.5f);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(60);

        init(x, y, w, h, frame_size_x, frame_size_y);
    }

    public void init(float x,
                     float y,
                     float width,
                     float height,
                     int frame_size_x,
                     int frame_size_y){

        super.init(x, y, width, height);

        // Slices the strip into a grid of 44 by 147 pixel frames stored row by row, so column w of
        // row h lands at index h * frames_num_x + w.
        int frames_num_x = (int)TextureManager.tex_region_ak_dulnik_frames.w_pixels / frame_size_x;
        int frames_num_y = (int)TextureManager.tex_region_ak_dulnik_frames.h_pixels / frame_size_y;
        frames_num = frames_num_x * frames_num_y;
        
        frames_regions = new TextureRegion[frames_num];
        
        for(int h = 0; h < frames_num_y; h++){
            for(int w = 0; w < frames_num_x; w++){
                
                frames_regions[h * frames_num_x + w] = new TextureRegion(
                        TextureManager.tex_region_ak_dulnik_frames.texture,
                        TextureManager.tex_region_ak_dulnik_frames.x_pixels + w * frame_size_x,
                        TextureManager.tex_region_ak_dulnik_frames.y_pixels + h * frame_size_y,
                        frame_size_x,
                        frame_size_y
                );
            }
        }

        if(frames_regions[0] == null){
            throw new IllegalArgumentException("frame size must be higher then texture size");
        }
        current_frame = 0;
        texture_region = frames_regions[current_frame];
        animation_x_intent = 0;
        // A swipe must travel more than an eighth of the part's width to advance one frame.
        one_frame_x_intent = width / 8;

        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(-2.0f, -0.25f, 2.5f * 2f, 0.75f * 2f));

        setTouchableBounds(touchableBounds);

        // preattachPoint is the bottom centre. It is registered as an object point, and
        // connectDulnikZone is tested against it when reattaching.
        preattachPoint = new Vector2(x, y - height/2);
        getObjectPoints().addPoint(preattachPoint);
        
        // The attached bounds have zero width, so the part slides only vertically over 32 pixels
        // from the attach position. The detached bounds start 16 pixels higher and are twice the
        // part's width.
        attachedMovableBounds = new Rectangle(x, y, 0, obj_ak.PIXEL_TO_WORLD_COEFF_H * 32);
        detachedMovableBounds = new Rectangle(
                x - width,
                y + obj_ak.PIXEL_TO_WORLD_COEFF_H * 16,
                2 * width,
                height
        );
        setMovableBounds(attachedMovableBounds);
    }

    /**
     * Detach snaps the part to detachPosition. A non-null position then overrides that, while null
     * keeps detachPosition.
     */
    public void FullDisconnectAction(Vector2 disconnect_position) {
        Detach();
        if(disconnect_position != null) SetPosition(disconnect_position);
    }

    public void FullConnectAction() {
        Attach();
    }

    public void setHelp(boolean isHelp){
        objHelp.changeVisible(isHelp);
    }

    private void CheckState(){
        // Because the position must match exactly, only the first upward step from the seated
        // position starts the unscrewing. CheckState runs before super.Move, so these tests use
        // position plus moveDelta, the place the step is about to reach.
        if(state == State.attached && position.equal(attachPosition) && moveDelta.y > 0 ){
            state = State.preattached;
            SoundManager.shyolk_small.play(1.0f);
            obj_ak.recalcConnectedStatus();
        }
        // Turning back below the attached height snaps the part home, resets it to frame 0 and
        // ends the drag through onTouchUp.
        if(state == State.preattached && position.y + moveDelta.y < attachPosition.y){
            Attach();
            obj_ak.moveProgress(-7);
            onTouchUp(position);
            SoundManager.shyolk_small.play(1.0f);
        }
        if(state == State.preattached && position.y + moveDelta.y >  preattachPosition.y){
            Detach();
            obj_ak.moveProgress(5);
            SoundManager.detach_shyolk.play(1.0f);
        }
        // Reattaching requires the part to be within 10 degrees of upright, its bottom point
        // inside the gun's connection zone and a downward drag.
        if( state == State.detached && (angle < 10 || angle > 350) &&
                obj_ak.connectDulnikZone.contains(preattachPoint) &&
                moveDelta.y < 0
                ){
            PreAttach();
            SoundManager.attach_shyolk.play(1.0f);
        }
    }

    private void Detach(){
        state = State.detached;
        obj_ak.obj_flame.setFlamePosition(false);
        setMovableBounds(detachedMovableBounds);
        SetPosition(detachPosition);
        SetAngle(ATTACHED_ANGLE);
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttach(){
        state = State.preattached;
        obj_ak.obj_flame.setFlamePosition(true);
        setMovableBounds(attachedMovableBounds);
        SetAngle(ATTACHED_ANGLE);
        SetPosition(preattachPosition);
        obj_ak.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached;
        obj_ak.obj_flame.setFlamePosition(true);
        current_frame = 0;
        texture_region = frames_regions[current_frame];
        setMovableBounds(attachedMovableBounds);
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_ak.recalcConnectedStatus();
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        // Swipe tracking restarts on each grab. A detached part can only be dragged, so the rotate
        // sound is skipped for it.
        if(on_touch_down && state != State.detached) {
            animation_x_intent = 0;
            this.touchPos.set(touchPos);
            SoundManager.dulnik_rotate.play(1.0f);
        }

        return on_touch_down;
    }

    public void Move(Vector2 posSpeed) {
        if(state == State.detached){
            moveDelta.set(posSpeed);
            super.Move(moveDelta);
            CheckState();
        } else {
            // touchPos follows the finger from the grab point. Turning stops while the finger is
            // outside the touch zone or no longer down.
            touchPos.add(posSpeed);
            if(getTouchableBounds().contains(touchPos) && isTouchedDown) {
                animation_x_intent += posSpeed.x;
                if (animation_x_intent > one_frame_x_intent) {
                    nextFrame(1);
                    animation_x_intent = 0;
                    moveDelta.set(0, rotateSpeed);
                    CheckState();
                    super.Move(moveDelta);
                }
                // Leftward swipes, which move the part down, are ignored while attached, so it
                // cannot be turned past its seated position.
                if ((animation_x_intent < -one_frame_x_intent) && state != State.attached) {
                    nextFrame(-1);
                    animation_x_intent = 0;
                    moveDelta.set(0, - rotateSpeed);
                    CheckState();
                    super.Move(moveDelta);
                }
            }
        }
    }

    private void nextFrame(int frame_increment){
        current_frame += frame_increment;
        // Java's remainder keeps the sign, so stepping back from frame 0 gives -1, which is then
        // mapped to the last frame.
        current_frame %= frames_num;
        if(current_frame < 0) current_frame = frames_num - 1;
        texture_region = frames_regions[current_frame];
    }

}
