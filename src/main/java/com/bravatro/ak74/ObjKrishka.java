package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

/**
 * Cover made of two objects: this upper part, which takes touches, and objDown, which copies every
 * position, angle, pivot, blink and touch-up change. It turns while attached or preattached and is
 * dragged freely when detached.
 */
public class ObjKrishka extends ScreenObjectGL{

    enum State {
        attached,
        preattached,
        detached,
    }

    ObjectZones disconnectedTouchableBounds;
    ObjectZones connectedTouchableBounds;

    Rectangle detachedMovableBounds; // область перемещения в отсоединенном состоянии
    Vector2 preattachPoint; // точка предприсоединения (для быстрого определения зоны присоединения и вообще другого использования)

    ObjAk74 obj_ak;

    /**
     * The range 356→0 passes through 360, so the cover turns at most four degrees.
     */
    final float PREDETACH_ANGLE = 356f;
    final float ATTACHED_ANGLE = 0f;

    Vector2 prevTouchPos; // позиция касания на предыдущем кадре
    Vector2 nextTouchPos; // позиция касания на следующем кадре

    public State state;

    Vector2 attachPosition, detachPosition; // позиции присоединения и отсоединения

    public ScreenObjectGL objDown; // объект нижней части крышки

    public ObjKrishka(IScreen screen, ObjAk74 obj_ak) {
        super(screen);
        this.obj_ak = obj_ak;

        texture_region = TextureManager.tex_region_ak_krishka_up;

        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        state = State.attached;

        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2+7)*obj_ak.PIXEL_TO_WORLD_COEFF_W) + w/2;
        float y = obj_ak.getPosition().y - ((1161 - obj_ak.getHeightInPixels()/2)*obj_ak.PIXEL_TO_WORLD_COEFF_H) + h/2;

        attachPosition = new Vector2(x, y);
        detachPosition = new Vector2(x - 5*obj_ak.PIXEL_TO_WORLD_COEFF_W, y);

        // приделаем нижнюю крышку к верхней
        objDown = new ScreenObjectGL(screen, x, y, w, h);
        objDown.texture_region = TextureManager.tex_region_ak_krishka_down;
        // Cleared so only the upper part receives touches.
        objDown.getTouchableBounds().clear();

        // objDown must exist before init(), because the overridden SetPosition, SetAngle, Rotate
        // and setPivot all use it.
        init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        connectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        connectedTouchableBounds.addRelative(new Rectangle(0.2f, 0f, 1f, 0.2f));

        disconnectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        // The detached zone is 0.5 high instead of 0.2 and 0.95 wide instead of 1.
        disconnectedTouchableBounds.addRelative(new Rectangle(0.2f, 0f, 0.95f, 0.5f));

        setTouchableBounds(connectedTouchableBounds);

        detachedMovableBounds = new Rectangle(x - h/3f, y - h/8f, h/3f, h/8f); // радиус / 3 ширина и радиус / 8 высота - выглядит нормально
        setMovableBounds(detachedMovableBounds);

        // For example, w = 0.8 puts the point 0.1 left of the center.
        preattachPoint = new Vector2(x-w/8f, y); //задаем на сколько будет например левее точки присоединения точка предприсоединения
        getObjectPoints().addPoint(preattachPoint);
    }

    @Override
    public void SetBlinking(boolean isBlinking) {
        super.SetBlinking(isBlinking);
        objDown.SetBlinking(isBlinking);
    }

    // принудительное отсоединение крышки, при заданной позиции - перенос в нее
    public void FullDisconnectAction(Vector2 detach_position){
        Detach();

        // With null, the cover stays at detachPosition, angled at 356.
        if (detach_position!=null) {
            SetPosition(detach_position); // переносим в заданную позицию
            SetAngle(PREDETACH_ANGLE); // и сразу устанавливаем угол вращения (как при предотсоединении)
        }
    }

    public void FullConnectAction(){
        Attach();
    }

    private void Detach(){
        state = State.detached; // отсоединяем

        disconnectedTouchableBounds.set_angle(getTouchableBounds().angle); // что бы новые границы повернулись
        setTouchableBounds(disconnectedTouchableBounds); // меняем границы

        SetAngle(PREDETACH_ANGLE); // сразу установим нужный угол
        SetPosition(detachPosition); // смещаем положение на минимальную величину, что бы она как бы упала вниз на цевье


        // Detaching enables the spring, and PreAttach disables it again. PreAttach also requires
        // the spring to be attached.
        obj_ak.obj_pruzina.isEnabled = true;
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttach(){
        state = State.preattached;
        setPivot(position);

        disconnectedTouchableBounds.set_angle(getTouchableBounds().angle); // что бы новые границы повернулись
        setTouchableBounds(disconnectedTouchableBounds); // меняем границы присоединяемости

        SetAngle(PREDETACH_ANGLE); // сразу ставим угол отсоединения
        SetPosition(attachPosition); // смещаем положение на точку позиции присоединения

        obj_ak.obj_pruzina.isEnabled = false;
        obj_ak.recalcConnectedStatus();
    }

    private void PreDetach(){
        // Keeps the connected touch zones and the pivot set in onTouchDown; only the state
        // changes.
        state = State.preattached; // возвращаемся к предварительному присоединению

        obj_ak.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached; // присоединяем

        connectedTouchableBounds.set_angle(getTouchableBounds().angle); // что бы новые границы повернулись
        setTouchableBounds(connectedTouchableBounds); // меняем границы

        SetAngle(ATTACHED_ANGLE); // сразу ставим угол присоединения
        SetPosition(attachPosition); // смещаем на точку позиции присоединения
        obj_ak.recalcConnectedStatus();
    }

    private void CheckState(Vector2 moveDelta){
        // These ifs are not chained with else, so one call can pass two states. Attached →
        // preattached can be followed by preattached → detached when angle is exactly 356 and the
        // drag goes left and down. Because the range is 356–0, angle > 0 means any turn away from
        // 0.
        if (state == State.attached && angle > ATTACHED_ANGLE && moveDelta.x < 0) {
            PreDetach(); // если касание двигается справа налево, начинаем откидывать
            SoundManager.krishka_predetach.play(1.0f);
        }
        if (state == State.preattached && angle == ATTACHED_ANGLE && moveDelta.x > 0) {
            Attach(); // если дошли до прикрепленного угла
            // Attaching subtracts 5 progress and detaching adds 6. FullConnectAction and
            // FullDisconnectAction change none.
            obj_ak.moveProgress(-5);
            SoundManager.gaztube_attach.play(1.0f);
            // Ends the touch on both halves, so the attached cover stops turning in this drag.
            onTouchUp(position); // сразу вызываем окончание перемещения
        }
        if (state == State.preattached && angle == PREDETACH_ANGLE && moveDelta.x < 0 && moveDelta.y < 0) {
            Detach(); // если дошли до угла крайнего отсоединенного и двигаем касанием справа налево, то отсоединяем
            obj_ak.moveProgress(6);
            SoundManager.gaztube_detach.play(1.0f);
        }
        if (state == State.detached && obj_ak.connectKrishkaZone.contains(preattachPoint)  && moveDelta.y > 0 && moveDelta.x > 0){
            // если мы отсоединены, двигаем вправо-вверх и точка оказалась в зоне присоединения, начинаем предварительное присоединение
            if (obj_ak.obj_pruzina.state == ObjPruzina.State.attached) {
                // только при установленной пружине
                PreAttach();
                SoundManager.krishka_preattach.play(1.0f);
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos); // проверим на нажатие
        if (on_touch_down && state != State.detached) { //    только если не в отсоединенном состоянии
            setPivot(position); // дальнейшие расчеты будем вести из позиции
            prevTouchPos.set(touchPos).sub(getPivot()); // преобразуем в координаты
        }
        return on_touch_down;
    }

    @Override
    public void setPivot(Vector2 new_pivot) {
        super.setPivot(new_pivot);
        objDown.setPivot(new_pivot);
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (state == State.detached){
            // перемещение, когда отсоединено
            super.Move(posSpeed);
            // Synced explicitly after the free drag so the lower half follows it.
            objDown.SetPosition(position);
            CheckState(posSpeed);
        }else if (isTouchedDown) {
            // перемещение когда присоединено или идет предприсоединение
            nextTouchPos.set(prevTouchPos).add(posSpeed); // преобразуем в координаты
            Rotate(nextTouchPos.deltaAngle(prevTouchPos), PREDETACH_ANGLE, ATTACHED_ANGLE); // нужный угол
            // Stored before CheckState, because CheckState may end the touch.
            prevTouchPos.set(nextTouchPos); // сохраним в качестве предыдущего положения, для следующих итераций
            CheckState(posSpeed);
        }
    }

    @Override
    public void Rotate(float delta_angle) {
        super.Rotate(delta_angle);
        // Copies the resulting absolute angle, not the delta, so both halves stay at the same
        // angle.
        objDown.SetAngle(angle);
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        objDown.SetAngle(new_angle);
    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        super.SetPosition(new_pos);
        objDown.SetPosition(new_pos);
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos) {
        boolean touch_up = super.onTouchUp(touchPos);
        objDown.onTouchUp(touchPos);
        return touch_up;
    }
}
