package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

// Класс, нужный для определения области удержания АК
// Дублирует размеры АК и задает области touchableBounds для нажатия только в определенных частях АК
// Сам не перемещается

public class ObjHoldMoveDummy extends ScreenObjectGL {

    ObjectZones touchableBounds;

    ObjAk74 obj_ak; //указатель на ак

    public ObjHoldMoveDummy(IScreen screen, ObjAk74 obj_ak) {
        super(screen);
        this.obj_ak = obj_ak;

        // Takes the ak's size and position once, so the relative zones map onto the ak texture. No
        // texture_region is set.
        float w = obj_ak.getTextureRect().width;
        float h = obj_ak.getTextureRect().height;
        float x = obj_ak.getPosition().x;
        float y = obj_ak.getPosition().y;

        init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        // Zones stack along y: each y plus its height gives the next y (0.125+0.13=0.255 …
        // 0.62+0.325=0.945). The barrel zone starts at 0.95 and reaches 1.13.
        touchableBounds.addRelative(new Rectangle(-0.15f, 0.95f, 0.8f, 0.18f)); //ствол
        touchableBounds.addRelative(new Rectangle(0.1f, 0.62f, 0.4f, 0.325f)); //магазин
        touchableBounds.addRelative(new Rectangle(-0.1f, 0.545f, 0.6f, 0.075f)); //цевье с газ трубкой
        touchableBounds.addRelative(new Rectangle(0.2f, 0.455f, 0.3f, 0.09f)); //часть между цевьем и планкой
        touchableBounds.addRelative(new Rectangle(0.2f, 0.255f, 0.55f, 0.2f)); //планка под газ поршнем
        touchableBounds.addRelative(new Rectangle(0.25f, 0.125f, 0.4f, 0.13f)); //затворная рама
        touchableBounds.addRelative(new Rectangle(0.25f, 0f, 0.55f, 0.125f)); //задняя часть пистолетной рукоятки с задницей
        setTouchableBounds(touchableBounds);
    }

    @Override
    public void Move(Vector2 posSpeed) {

    }

}
