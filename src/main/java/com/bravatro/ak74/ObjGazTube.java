package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

/**
 * Gas tube that is unlocked by turning and then dragged away. The path out is attached →
 * preattached_blocked → preattached → detached, and the path back is detached → predetached →
 * preattached → attached. Every transition calls recalcConnectedStatus.
 */
public class ObjGazTube extends ScreenObjectGL {

    enum State {
        attached,
        preattached_blocked,
        preattached,
        predetached,
        detached,
    }

    Rectangle detachedMovableBounds; // область перемещения в отсоединенном состоянии
    Vector2 preattachPoint; // точка предприсоединения (для быстрого определения зоны присоединения и вообще другого использования)

    ObjectZones touchableBounds;

    ObjAk74 obj_ak; //указатель на ак

    Vector2 prevTouchPos; // позиция касания на предыдущем кадре
    Vector2 nextTouchPos; // позиция касания на следующем кадре

    /**
     * In the blocked and preattached states min_angle is above max_angle, so the allowed range
     * passes through 0. That makes 359.5→0 half a degree and 350→0 ten degrees. Predetached stays
     * within 350–355, and attached allows no turn (0 to 0).
     */
    final float BLOCKED_DISCONNECT_ANGLE = 359.5f; // Угол, при котором будет происходить лок предварительного присоединения при повороте из собранного состояния
    final float BLOCKED_CONNECT_ANGLE = 355f; // Угол, при котором будет происходить лок предварительного присоединения при повороте (не из собранного состояния)
    final float DETACH_ANGLE = 350f; // Угол, при котором будет происходить лок отсоединения
    final float ATTACHED_ANGLE = 0f; // Угол, при котором будет происходить лок присоединения

    float min_angle = ATTACHED_ANGLE; // ограничение по повороту - минимум
    float max_angle = ATTACHED_ANGLE; // ограничение по повороту - максимум

    public State state; // текущее положение отсоединения

    Vector2 attachPosition, detachPosition; // позиции присоединения и отсоединения

    public ScreenObjectGL objHelp;

    public ObjGazTube(IScreen screen, ObjAk74 obj_ak) {
        super(screen);
        this.obj_ak = obj_ak;
        texture_region = TextureManager.tex_region_ak_korobka;

        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        state = State.attached;

        float w = obj_ak.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_ak.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        float x = obj_ak.getPosition().x - ((obj_ak.getWidthInPixels()/2-23)*obj_ak.PIXEL_TO_WORLD_COEFF_W) + w/2;
        float y = obj_ak.getPosition().y - ((609 - obj_ak.getHeightInPixels()/2)*obj_ak.PIXEL_TO_WORLD_COEFF_H) + h/2;

        attachPosition = new Vector2(x, y);
        // 5 ak pixels left of attachPosition.
        detachPosition = new Vector2(x - 5*obj_ak.PIXEL_TO_WORLD_COEFF_W, y);


        // The arrow's height equals the tube width, and its width is scaled by width_to_height. It
        // sits h/3 lower in y than the tube, and its bounds are cleared so it takes no touches.
        objHelp = new ScreenObjectGL(screen, x, y-h/3f, w*TextureManager.tex_region_menu_help_arrow.width_to_height, w);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(180f);

        init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        touchableBounds.addRelative(new Rectangle(-0.6f, 0f, 1.9f, 0.33f));
        setTouchableBounds(touchableBounds);

        // Both axes scale with h. For example, h = 0.4 gives Rectangle(x-0.1, y-0.05, 0.1, 0.05).
        detachedMovableBounds = new Rectangle(x - h/4f, y - h/8f, h/4f, h/8f); // радиус / 4 ширина и радиус / 8 высота - выглядит нормально
        setMovableBounds(detachedMovableBounds);

        preattachPoint = new Vector2(x, y); //делаем точкой контроля центр крышки газовой трубки
        // Registered among the object's points so CheckState can test it against
        // connectGazTubeZone.
        getObjectPoints().addPoint(preattachPoint);
    }

    // принудительное отсоединение трубки, при заданной позиции - перенос в нее
    public void FullDisconnectAction(Vector2 disconnect_position){
        Detach();
        // With null, the tube stays at detachPosition as set by Detach.
        if (disconnect_position!=null) {
            SetPosition(disconnect_position); // переносим в заданную позицию
            SetAngle(DETACH_ANGLE); // повернем на угол отсоединения
        }
    }

    public void FullConnectAction(){
        // Attaches without sound or moveProgress, unlike the drag path.
        Attach();
    }

    public void setHelp(boolean isHelp){
        objHelp.changeVisible(isHelp);
    }

    /**
     * Leaves min_angle, max_angle and the pivot untouched. While detached, Move drags instead of
     * rotating, and PreDetach resets them on re-entry.
     */
    private void Detach(){
        state = State.detached; // отсоединяем
        SetAngle(DETACH_ANGLE); // сразу установим нужный угол
        SetPosition(detachPosition); // смещаем положение на минимальную величину, что бы она как бы упала вниз на цевье
        obj_ak.recalcConnectedStatus();
    }

    private void PreDetach(){
        state = State.predetached; // предварительно отсоединяем
        min_angle = DETACH_ANGLE;
        max_angle = BLOCKED_CONNECT_ANGLE;
        SetAngle(DETACH_ANGLE); // сразу ставим угол отсоединения
        SetPosition(attachPosition); // смещаем положение на место присоединения по горизонтали
        setPivot(position); // и меняем центр вращения
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttach(){
        state = State.preattached; // предварительно присоединяем
        min_angle = DETACH_ANGLE;
        max_angle = ATTACHED_ANGLE;
        obj_ak.recalcConnectedStatus();
    }

    private void PreAttachBlocked(){
        state = State.preattached_blocked; // предварительно присоединяем, но ограничиваем угол поворота
        min_angle = BLOCKED_DISCONNECT_ANGLE;
        max_angle = ATTACHED_ANGLE;
        obj_ak.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached; // присоединяем
        min_angle = ATTACHED_ANGLE;
        max_angle = ATTACHED_ANGLE;
        SetAngle(ATTACHED_ANGLE); // сразу ставим угол присоединения
        SetPosition(attachPosition); // смещаем на точку позиции присоединения
        obj_ak.recalcConnectedStatus();
    }

    /**
     * Runs after every move. Leaving attached needs a leftward drag with the flag open. After
     * that, the angle limits force a step-by-step turn through each state. Angle tests use ==, so
     * they fire only when angle holds exactly a limit of the current state (0, 359.5, 355 or 350).
     * Within one state the two ifs test different angles, so they cannot both fire.
     */
    private void CheckState(Vector2 moveDelta){

        // приоритет проверки - отсоединение-присоединение

        if (state == State.attached && moveDelta.x < 0 && obj_ak.obj_flag.state == ObjFlag.State.open){
            // если предыдущее состояние - прикреплено, и мы передвигаем трубку влево
            // блокируем ее поворот (после этого нужно будет сделать последовательное вращение, что бы перейти из PreAttached_blocked в Predetach не отсоединяя)
            PreAttachBlocked();
        }else

        if (state == State.preattached_blocked){
            // проверяем блочное предварительное присоединение
            // если дошли до угла присоединения, присоединяем и сбрасываем касание
            if (angle == ATTACHED_ANGLE && moveDelta.x > 0){
                Attach();
                SoundManager.gaztube_attach.play(1.0f);
                // Ends the touch so the same drag stops turning the now attached tube.
                onTouchUp(position);
            }
            // проверяем достижение угла отсоединения на обычное предварительное присоединение
            if (angle == BLOCKED_DISCONNECT_ANGLE && moveDelta.x < 0 && obj_ak.obj_flag.state == ObjFlag.State.open){
                // && binds before ||, so this is allowed when the frame is detached, or when it is
                // connecting and isReleaseGazTube is set.
                if (obj_ak.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
                        || obj_ak.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.connecting
                            && obj_ak.obj_zatvornaya_rama.isReleaseGazTube){ // или ждем освобождения проверки затворной рамы
                    PreAttach();
                    SoundManager.gaztube_preattach.play(1.0f);
                }
            }
        }else
        if (state == State.preattached){
            // проверяем обычное присоединение
            // если дошли до угла присоединения, присоединяем
            if (angle == ATTACHED_ANGLE && moveDelta.x > 0){
                Attach();
                SoundManager.gaztube_attach.play(1.0f);
                onTouchUp(position);
            }
            // проверяем перейти к отсоединению
            if (angle == DETACH_ANGLE && moveDelta.x < 0){
                Detach();
                // Detaching adds 10 progress on both the preattached and predetached paths.
                obj_ak.moveProgress(10);
                SoundManager.gaztube_detach.play(1.0f);
            }
        }else
        if (state == State.predetached){
            // проверяем на вернуться к присоединению
            // если дошли до угла где нет блокировки присоединения и двигаем вперед, переходим в предварительное присоединение
            if (angle == BLOCKED_CONNECT_ANGLE && moveDelta.x > 0 && obj_ak.obj_flag.state == ObjFlag.State.open){
                if (obj_ak.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
                        || obj_ak.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.connecting
                            && obj_ak.obj_zatvornaya_rama.isReleaseGazTube){ // или ждем освобождения проверки затворной рамы
                    PreAttach();
                }
            }
            // проверяем перейти к отсоединению
            if (angle == DETACH_ANGLE && moveDelta.x < 0 && moveDelta.y < 0){
                Detach();
                obj_ak.moveProgress(10);
                SoundManager.gaztube_detach.play(1.0f);
            }
        }else
        // проверяем перейти к предварительному присоединению
        if (state == State.detached && obj_ak.connectGazTubeZone.contains(preattachPoint)) {
            // Re-entry needs an up-right drag with the frame not attached. PreDetach then snaps
            // the tube to attachPosition at 350.
            if(moveDelta.y > 0 && moveDelta.x > 0 && obj_ak.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.attached){
                PreDetach();
                SoundManager.gaztube_preattach.play(1.0f);
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos); // проверим на нажатие
        // While detached the pivot is not reset, so the drag moves the tube instead of turning it.
        if (on_touch_down && state != State.detached) { //    только если не в отсоединенном состоянии
            setPivot(position); // дальнейшие расчеты будем вести из позиции
            prevTouchPos.set(touchPos).sub(getPivot()); // преобразуем в координаты
        }
        return on_touch_down;
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (state == State.detached){
            // перемещение, когда отсоединено
            super.Move(posSpeed);
            CheckState(posSpeed);
        }else if (isTouchedDown) {
            // перемещение когда присоединено или идет предприсоединение
            nextTouchPos.set(prevTouchPos).add(posSpeed); // преобразуем в координаты
            Rotate(nextTouchPos.deltaAngle(prevTouchPos), min_angle, max_angle); // нужный угол
            // Stored before CheckState, because CheckState may end the touch.
            prevTouchPos.set(nextTouchPos); // сохраним в качестве предыдущего положения, для следующих итераций
            CheckState(posSpeed);
        }
    }

}
