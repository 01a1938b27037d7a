/*
 * Shows an animated muzzle flame for the rifle at one of two fixed points. The constructor
 * computes both points from the rifle's position and size. Fire starts the animation, and
 * setFlamePosition switches between the two points.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectAnimatedGL;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Vector2;

public class ObjFlame extends ScreenObjectAnimatedGL {

    ObjAk74 obj_ak;

    Vector2 positionDulnik, positionWithoutDulnik;

    public ObjFlame(IScreen screen, ObjAk74 obj_ak) {
        super(screen, TextureManager.tex_region_ak_flame, 0.0001f);
        this.obj_ak = obj_ak;

        // The point is 95 pixels right of the rifle's left edge and 210 pixels above its top edge.
        // The pixel offsets are converted with the rifle's coefficients.
        positionDulnik = new Vector2(obj_ak.getPosition().x - obj_ak.getTextureRect().width/2f + 95f*obj_ak.PIXEL_TO_WORLD_COEFF_W,
                obj_ak.getPosition().y + obj_ak.getTextureRect().height/2f + 210f*obj_ak.PIXEL_TO_WORLD_COEFF_H);

        // This copies positionDulnik, so shifting it leaves the first point unchanged. The copy
        // ends up 90 pixels lower.
        positionWithoutDulnik = new Vector2(positionDulnik);
        positionWithoutDulnik.add(0f, -90f*obj_ak.PIXEL_TO_WORLD_COEFF_H);

        // The size is the region's pixel width divided by 5 and its height divided by 3, each
        // times 2.5, then converted to world units.
        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels/5f*2.5f;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels/3f*2.5f;

        float x = positionDulnik.x;
        float y = positionDulnik.y;

        init(x, y, w, h, 100, 50);

        getTouchableBounds().clear();

        Rotate(90f); // повернем в вертикальную плоскость
    }

    public void Fire(){
        beginAnimation(true);
    }

    public void setFlamePosition(boolean isDulnik){
        if (isDulnik) {
            SetPosition(positionDulnik);
        }else{
            SetPosition(positionWithoutDulnik);
        }
    }
}
