/*
 * Models the round in the chamber. Fire swaps a live round's texture for the spent-shell texture,
 * plays a shot sound chosen by obj_dulnik's state and triggers the flame. RemoveShell then
 * launches the shell, and update moves and spins it downward until it passes the lower edge of its
 * bounds. setLoaded restores the live-round texture and either parks the round at its start
 * position or drops it to that lower edge. Fire and RemoveShell act only while the round is loaded
 * and obj_zatvor reports attached.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjBullet extends ScreenObjectGL {

    ObjAk74 obj_ak;
    Vector2 startPosition;
    Rectangle movableBounds;
    boolean isLoaded;
    Vector2 removeSpeed;
    float removeRotationSpeed;

    public ObjBullet(IScreen obj_screen, ObjAk74 new_obj_ak){

        super(obj_screen);
        obj_ak = new_obj_ak;

        texture_region = TextureManager.tex_region_ak_bullet;
        float w, h;
        w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

        // Starts at the gun's upper-left texture corner, shifted 80 pixels right and 800 pixels
        // down after scaling by the gun's pixel-to-world coefficients.
        float x = obj_ak.getPosition().x - obj_ak.getTextureRect().width / 2 + 80 * obj_ak.PIXEL_TO_WORLD_COEFF_W;
        float y = obj_ak.getPosition().y + obj_ak.getTextureRect().height/2 - 800 * obj_ak.PIXEL_TO_WORLD_COEFF_H;

        init(x, y, w, h);
    }

    protected void init(float x, float y, float w, float h){

        super.init(x, y, w, h);

        isLoaded = false;

        startPosition = new Vector2(position);
        // Only the length, 75 times the height, is used as a speed, because RemoveShell re-aims
        // the vector before each ejection.
        removeSpeed = new Vector2(0, 75*h);
        removeRotationSpeed = 360;

        // the ejected shell falls until it reaches the lower edge of these bounds
        movableBounds = new Rectangle(x-1, y-1, 1, 1);
        setMovableBounds(movableBounds);
        getTouchableBounds().clear();
    }

    public void update(float delta_time) {
        super.update(delta_time);

        // A round parked at lower-left by setLoaded(false) fails this test and stays still, so
        // only an ejected shell moves.
        if( ! isLoaded && position.y > movableBounds.lowerLeft.y){
            Move(Vector2.tmpVector.set(removeSpeed).mul(delta_time));
            Rotate(removeRotationSpeed*delta_time);
        }
    }

    public void RemoveShell(){
        if(isLoaded && obj_ak.obj_zatvor.state == ObjZatvor.State.attached) {
            // 240 minus up to 60 aims the shell between 180 and 240 degrees. The spin set below
            // lands between 1440 and 2880 degrees per second.
            removeSpeed.set_angle(240 - 60 * (float) Math.random());
            removeRotationSpeed = 360 * 4 * (float) Math.random() + 360 * 4;
            SoundManager.bullet_flyout.play(1.0f);
            setTransparent(1.0f);
            isLoaded = false;
        }
    }

    public void Fire(){
        // Only a live round fires: a spent shell, whose texture Fire has already set, stays silent.
        if(isLoaded && texture_region == TextureManager.tex_region_ak_bullet && obj_ak.obj_zatvor.state == ObjZatvor.State.attached) {
            texture_region = TextureManager.tex_region_ak_bullet_shell;
            if(obj_ak.obj_dulnik.state == ObjDulnik.State.detached){
                SoundManager.fire.play(1.0f);
            } else {
                SoundManager.fire_dtk.play(1.0f);
            }

            obj_ak.obj_flame.Fire();
        }
    }

    public void setLoaded(boolean isLoad){
        isLoaded = isLoad;
        texture_region = TextureManager.tex_region_ak_bullet;
        if(isLoaded){
            // Loading sets transparency 0, puts the round back at its start and removes any spin
            // left over from an ejection.
            setTransparent(0);
            SetPosition(startPosition);
            SetAngle(0);
        } else {
            SetPosition(movableBounds.lowerLeft);
            setTransparent(1);
        }

    }
}
