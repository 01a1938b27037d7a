/*
 * Drives one draggable part of the ObjAk74 model through five states, chosen in CheckState from
 * its position, its angle and the sign of the last moveDelta. Touch drags arrive through Move.
 * Without touch, update's spring_force_animation moves the part down after Fire sets isFireBack,
 * and back up to attachPosition while reloading with obj_pruzina attached. Every state switch
 * calls obj_ak.recalcConnectedStatus, and most also swap the movable bounds. The overridden
 * SetPosition, SetAngle and Rotate carry obj_zatvor along according to its own state and refresh
 * obj_pruzina's compression, so other parts follow each change made here.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

public class ObjZatvornayaRama extends ScreenObjectGL {
    /**
     * Squared distances (distSquared) from this part's initial position to zatvorAttachPosition,
     * zatvorDetachPosition and zatvorReloadingPosition, computed once in init.
     */
    public float zatvor_attach_dist, zatvor_detach_dist, zatvor_preattach_dist;
    /**
     * Touch shapes given as fractions of the texture rectangle: one strip while attached or
     * connecting, two rectangles once detached. The current angle is copied across whenever they
     * are swapped.
     */
    ObjectZones connectedTouchableBounds, disconnectedTouchableBounds;
    Rectangle zatvorConnectMovableZone, zatvorDisconnectMovableZone, pruzinaConnectZone;
    /**
     * attached_blocked allows 100 px of travel below the attached spot; attached_reload is a 125
     * px band starting 220 px below it. Both have zero width, so they allow no sideways travel.
     */
    Rectangle attached_reloadMovableBounds, attached_blockedMovableBounds, detachedMovableBounds, disconnectingMovableBounds;
    Rectangle connectingMovableBounds;
    /**
     * DETACHED_ANGLE minus ATTACHED_ANGLE (357.5) is also the rotation init applies to
     * connectingMovableBounds.
     */
    final float ATTACHED_ANGLE = 0.0f, DETACHED_ANGLE = 357.5f;
    Vector2 rotatePoint;
    public Vector2 zatvorConnectPosition, zatvorDetachPosition, zatvorAttachPosition, zatvorReloadingPosition, pruzinaStopPoint;
    ObjAk74 obj_ak;
    Vector2 moveDelta;
    /**
     * Set by Fire and cleared when the fire-back run in spring_force_animation ends or is
     * cancelled.
     */
    boolean isFireBack;
    /**
     * Set by Vzvod and cleared by Attach, so each pull past vzvodPosition counts once.
     */
    boolean isReloaded;
    boolean isReleaseGazTube;
    /**
     * Counts Vzvod calls; both Full actions zero it.
     */
    int reloadCounter;
    /**
     * Transitions in CheckState: attached to reloading on a downward pull; reloading back to
     * attached at attachPosition.y, or to disconnecting in the disconnect zone; disconnecting to
     * connecting at DETACHED_ANGLE, or back to reloading at ATTACHED_ANGLE; connecting to
     * disconnecting or to detached; detached back to connecting.
     */
    enum State
    {
        detached,
        connecting,
        disconnecting,
        reloading,
        attached
    }
    public Rectangle zatvorConnectZone;
    public State state;
    /**
     * prevTouchPos is the last touch relative to the pivot. nextTouchPos adds the current drag
     * step to it, and the two give the rotation angle while disconnecting.
     */
    Vector2 nextTouchPos, prevTouchPos;
    /**
     * Derived in the constructor from attachPosition: vzvodPosition is 150 px lower, reloadBound
     * 98 px, disconnectPosition 220 px and release_gaz_tube_bound 345 px, each scaled by
     * PIXEL_TO_WORLD_COEFF_H. disconnectPoint is the texture's lower-right corner.
     */
    Vector2 attachPosition, vzvodPosition, reloadBound, release_gaz_tube_bound, disconnectPoint, disconnectPosition;

    public ObjZatvornayaRama(IScreen screen, ObjAk74 obj_a)
    {
        super(screen);
        obj_ak = obj_a;
        texture_region = TextureManager.tex_region_ak_zatvor;
        moveDelta = new Vector2();
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();
        isFireBack = false;
        isReloaded = false;
        isReleaseGazTube = false;
        reloadCounter = 0;
        state = State.attached;
        float widthInWorld = obj_a.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float heightInWorld = obj_a.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // Places the texture centre so that its left edge sits 37 px right of the ObjAk74 left
        // edge. The next line puts its bottom edge 888 px below the ObjAk74 top edge. Both offsets
        // are converted to world units.
        float attachPositionX = obj_a.getPosition().x - ( (obj_a.getWidthInPixels() / 2) - 37 ) * obj_a.PIXEL_TO_WORLD_COEFF_W + widthInWorld / 2.0f;
        float attachPositionY = obj_a.getPosition().y - ( 888 - (obj_a.getHeightInPixels() / 2) ) * obj_a.PIXEL_TO_WORLD_COEFF_H + heightInWorld / 2.0f;
        attachPosition = new Vector2(attachPositionX, attachPositionY);
        vzvodPosition = new Vector2(attachPositionX, attachPositionY - 150.0f * obj_a.PIXEL_TO_WORLD_COEFF_H);
        reloadBound = new Vector2(attachPositionX, attachPositionY - 98.0f * obj_a.PIXEL_TO_WORLD_COEFF_H);
        release_gaz_tube_bound = new Vector2(attachPositionX, attachPositionY - 345.0f * obj_a.PIXEL_TO_WORLD_COEFF_H);
        // Must exist before init runs, because init registers it with getObjectPoints.
        disconnectPoint = new Vector2(widthInWorld / 2.0f + attachPositionX, attachPositionY - heightInWorld / 2.0f);
        disconnectPosition = new Vector2(attachPositionX, attachPositionY - 220.0f * obj_a.PIXEL_TO_WORLD_COEFF_H);
        init(attachPositionX, attachPositionY, widthInWorld, heightInWorld);
    }

    @Override
    protected void init(float positionX, float positionY, float widthInWorld, float heightInWorld) {
        super.init(positionX, positionY, widthInWorld, heightInWorld);
        // Start from the connected shape, matching the initial attached state.
        connectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
        connectedTouchableBounds.addRelative(new Rectangle(-0.200f, 0.075f, 1.300f, 0.225f));
        disconnectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
        disconnectedTouchableBounds.addRelative(new Rectangle(-0.400f, 0.300f, 1.200f, 0.800f));
        disconnectedTouchableBounds.addRelative(new Rectangle(-0.400f, 0.000f, 1.000f, 0.300f));

        setTouchableBounds(connectedTouchableBounds);
        // A 40 by 20 px zone whose lower-left corner is 5 px right of and 235 px below the centre,
        // added in absolute coordinates.
        zatvorConnectZone = new Rectangle(positionX + 5.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY - 235.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 40.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, 20.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        getObjectZones().addAbsolute(zatvorConnectZone);

        rotatePoint = new Vector2(positionX - widthInWorld / 2.0f + 34.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY + heightInWorld / 2.0f);
        zatvorConnectPosition = new Vector2(positionX + obj_ak.PIXEL_TO_WORLD_COEFF_W * 25.0f, positionY - 155.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        zatvorDetachPosition = new Vector2(positionX + obj_ak.PIXEL_TO_WORLD_COEFF_W * 25.0f, positionY - 145.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        zatvorAttachPosition = new Vector2(positionX + obj_ak.PIXEL_TO_WORLD_COEFF_W * 25.0f, positionY - 245.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        zatvorReloadingPosition = new Vector2(positionX + obj_ak.PIXEL_TO_WORLD_COEFF_W * 25.0f, positionY - 235.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        pruzinaStopPoint = new Vector2(positionX - widthInWorld / 2.0f + 21.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY + heightInWorld / 2.0f - 345.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);

        // CheckState later tests rotatePoint and disconnectPoint against ObjAk74's connect,
        // disconnect and detach zones.
        getObjectPoints().addPoint(rotatePoint);
        getObjectPoints().addPoint(zatvorConnectPosition);
        getObjectPoints().addPoint(zatvorDetachPosition);
        getObjectPoints().addPoint(zatvorAttachPosition);
        getObjectPoints().addPoint(zatvorReloadingPosition);
        getObjectPoints().addPoint(disconnectPoint);
        getObjectPoints().addPoint(pruzinaStopPoint);

        // Rotate turns the part about rotatePoint, and onTouchDown measures prevTouchPos from the
        // same pivot.
        setPivot(rotatePoint);

        // Measured while the part still sits at its attached position, before any movement.
        zatvor_attach_dist = Vector2.tmpVector.set(zatvorAttachPosition).distSquared(position);
        zatvor_detach_dist = Vector2.tmpVector.set(zatvorDetachPosition).distSquared(position);
        zatvor_preattach_dist = Vector2.tmpVector.set(zatvorReloadingPosition).distSquared(position);

        zatvorDisconnectMovableZone = new Rectangle(positionX - widthInWorld / 2.0f - 200.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY - heightInWorld / 2.0f - 500.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 250.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, 300.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        // Zero width makes this a vertical segment 125 px long, starting 248 px below the centre.
        zatvorConnectMovableZone = new Rectangle(positionX + obj_ak.PIXEL_TO_WORLD_COEFF_W * 25.0f, positionY - 248.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 0.000f, 125.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        pruzinaConnectZone = new Rectangle(positionX - widthInWorld / 2.0f + 11.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY - heightInWorld / 2.0f + 28.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 17.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, 15.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        getObjectZones().addAbsolute(zatvorConnectMovableZone);
        getObjectZones().addAbsolute(pruzinaConnectZone);

        attached_reloadMovableBounds = new Rectangle(positionX, positionY - 220.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 0.000f, 125.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        attached_blockedMovableBounds = new Rectangle(positionX, positionY - 100.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 0.000f, 100.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        // Copies the bounds set by super.init, before setMovableBounds below replaces them.
        disconnectingMovableBounds = new Rectangle(getMovableBounds());
        // A 235 px vertical segment starting 460 px down. It is rotated by 357.5 degrees about the
        // point 235 px below rotatePoint, so it lines up with the detached tilt.
        connectingMovableBounds = new Rectangle(positionX, positionY - 460.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 0.000f, 235.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        connectingMovableBounds.rotate_over_pivot(-ATTACHED_ANGLE + DETACHED_ANGLE, Vector2.tmpVector.set(rotatePoint).add(0.0f, -235.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H));

        // A free 120 by 100 px box, offset 145 px left and 560 px down, used while the part is
        // detached.
        detachedMovableBounds = new Rectangle(positionX - 145.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, positionY - 560.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H, 120.0f * obj_ak.PIXEL_TO_WORLD_COEFF_W, 100.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H);
        // The blocked band matches the initial attached state.
        setMovableBounds(attached_blockedMovableBounds);
    }

    /**
     * Jumps to detached from any state. With null the part keeps its spot; otherwise it is placed
     * there and DETACHED_ANGLE is applied again after the move.
     */
    public void FullDisconnectAction(Vector2 disconnect_position)
    {
        reloadCounter = 0;
        Detach();
        obj_ak.obj_zatvor.ActivateTouchableBounds();
        if (disconnect_position != null)
        {
            SetPosition(disconnect_position);
            SetAngle(DETACHED_ANGLE);
        }
    }

    public void FullConnectAction()
    {
        reloadCounter = 0;
        Attach();
        obj_ak.obj_zatvor.DeactivateTouchableBounds();
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);
        // True once the part has gone down to release_gaz_tube_bound.y or below.
        if (position.y > release_gaz_tube_bound.y)
            isReleaseGazTube = false;
        else
            isReleaseGazTube = true;
        spring_force_animation(deltaTime);
    }

    /**
     * Runs only while the part is not being touched. delta_y is 15 texture heights per second: at
     * deltaTime 0.02 that is 0.3 heights per call, and fire-back moves six times as far, 1.8
     * heights.
     */
    private void spring_force_animation(float deltaTime)
    {
        if (!isTouchedDown)
        {
            float delta_y = 15.0f * getTextureRect().height * deltaTime;
            if (isFireBack)
            {
                // The fire-back border sits 10 px above the lower edge of the reload band, which
                // is 210 px below the attached spot. If obj_gaz_tube is neither attached nor
                // preattached_blocked, the border rises to 100 px below, giving a shorter stroke.
                float fireback_y_border = attached_reloadMovableBounds.lowerLeft.y + 10.0f * obj_ak.PIXEL_TO_WORLD_COEFF_H;
                if ((obj_ak.obj_gaz_tube.state != ObjGazTube.State.attached) && (obj_ak.obj_gaz_tube.state != ObjGazTube.State.preattached_blocked))
                    fireback_y_border = attached_blockedMovableBounds.lowerLeft.y;
                // While disconnecting, fire-back only snaps the angle and ends.
                if (state == State.disconnecting)
                {
                    SetAngle(DETACHED_ANGLE);
                    isFireBack = false;
                }
                else if (position.y > fireback_y_border)
                    super.Move(moveDelta.set(0.0f, - 6.0f * delta_y));
                else
                    isFireBack = false;
                // A connected obj_zatvor is detached, and an attached one is snapped back to
                // zatvorAttachPosition after the move.
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
                    obj_ak.obj_zatvor.Detach();
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached)
                    obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);
                // moveDelta.y is negative here, so CheckState can switch attached to reloading and
                // reach the vzvod threshold.
                CheckState();
            }
            else if ((state == State.reloading) && (obj_ak.obj_pruzina.state == ObjPruzina.State.attached))
            {
                // The last step is clamped to land exactly on attachPosition.y, because CheckState
                // tests equality. For example, 0.1 short with delta_y 0.3 moves only 0.1.
                if (position.y + delta_y < attachPosition.y)
                    super.Move(moveDelta.set(0.0f, delta_y));
                else
                    super.Move(moveDelta.set(0.0f, attachPosition.y - position.y));
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
                    obj_ak.obj_zatvor.Detach();
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached)
                    obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);
                CheckState();
            }
        }
        // Runs every frame, touched or not, so obj_pruzina tracks drags as well.
        obj_ak.obj_pruzina.setCompression();
    }

    /**
     * Only arms the flag; the actual downward motion happens in spring_force_animation on later
     * updates.
     */
    public void Fire()
    {
        if (obj_ak.obj_bullet.isLoaded && (obj_ak.obj_zatvor.state == ObjZatvor.State.attached))
            isFireBack = true;
    }

    private void Detach()
    {
        state = State.detached;
        setMovableBounds(detachedMovableBounds);
        // The angle is copied before the swap so the new touch shape keeps the current
        // orientation.
        disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(disconnectedTouchableBounds);
        SetAngle(DETACHED_ANGLE);
        obj_ak.recalcConnectedStatus();
    }

    private void Connect()
    {
        state = State.connecting;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(connectingMovableBounds);
        obj_ak.recalcConnectedStatus();
    }

    private void Disconnect()
    {
        state = State.disconnecting;
        setMovableBounds(disconnectingMovableBounds);
        obj_ak.recalcConnectedStatus();
    }

    private void Reloading()
    {
        state = State.reloading;
        obj_ak.recalcConnectedStatus();
    }

    private void Vzvod()
    {
        // Cocks obj_kryuchok and marks this pull as done, so CheckState will not call Vzvod again
        // before Attach.
        SoundManager.rama_reload_step1.play(1.0f);
        obj_ak.obj_kryuchok.setOnFire(true);
        isReloaded = true;
        reloadCounter++;
    }

    private void Attach()
    {
        state = State.attached;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(attached_blockedMovableBounds);
        // Cleared so that the next pull must pass vzvodPosition again before a round can load or
        // auto-fire.
        isReloaded = false;
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_ak.recalcConnectedStatus();
    }

    private void CheckState()
    {
        // Each branch reads moveDelta, so callers must set it before calling CheckState.
        if ((state == State.attached) && (position.y < attachPosition.y) && (moveDelta.y < 0.0f))
            Reloading();
        else
        if (state == State.reloading)
        {
            // Reached through the clamp in spring_force_animation or through SetPosition.
            if (position.y == attachPosition.y)
            {
                // A round is chambered only after a completed pull, with an attached obj_magazin
                // that still holds rounds and an attached obj_zatvor. One round is taken from
                // ammo_size.
                if (!obj_ak.obj_bullet.isLoaded && isReloaded && (obj_ak.obj_magazin.state == ObjMagazin.State.attached) && (obj_ak.obj_magazin.ammo_size > 0) && (obj_ak.obj_zatvor.state == ObjZatvor.State.attached))
                {
                    obj_ak.obj_bullet.setLoaded(true);
                    obj_ak.obj_magazin.incAmmoSize(-1);
                }
                // In auto mode, Fire sets isFireBack before Attach clears isReloaded, so the next
                // update starts a new fire-back and the cycle repeats.
                if (obj_ak.obj_predohranitel.state == ObjPredohranitel.State.auto)
                    if (obj_ak.obj_kryuchok.isToggled && obj_ak.obj_bullet.isLoaded && isReloaded)
                    {
                        Fire();
                        obj_ak.obj_bullet.Fire();
                    }
                Attach();
                obj_ak.moveProgress(-3);
                SoundManager.rama_reload_step2.play(1.0f);
                // Ending the touch here means a drag stops once the part snaps home; the user has
                // to touch again.
                onTouchUp(position);
            }
            // Vzvod fires at most once per pull, because isReloaded stays set until Attach.
            if ((position.y <= vzvodPosition.y) && (moveDelta.y < 0) && !isReloaded && (obj_ak.obj_zatvor.state == ObjZatvor.State.attached))
            {
                Vzvod();
                obj_ak.obj_bullet.RemoveShell();
            }
            // The wider reload band is used only on a downward pass below reloadBound while
            // obj_predohranitel is not in hold. Moving back up above reloadBound restores the
            // blocked band.
            if ((position.y <= reloadBound.y) && (moveDelta.y < 0) && (obj_ak.obj_predohranitel.state != ObjPredohranitel.State.hold))
                setMovableBounds(attached_reloadMovableBounds);
            if ((position.y > reloadBound.y) && (moveDelta.y > 0))
                setMovableBounds(attached_blockedMovableBounds);
            if (obj_ak.disconnectZatvornayaRamaZone.contains(disconnectPoint))
                if ((moveDelta.y < 0) && (obj_ak.obj_krishka.state == ObjKrishka.State.detached) && (obj_ak.obj_pruzina.state == ObjPruzina.State.detached))
                {
                    Disconnect();
                    SetPosition(disconnectPosition);
                }
        }
        else
        {
            if (state == State.disconnecting)
            {
                // Exact angle comparisons decide the outcome: at DETACHED_ANGLE, moving down-left
                // starts connecting; at ATTACHED_ANGLE, moving up returns to reloading on the wide
                // band.
                if ((angle == DETACHED_ANGLE) && (moveDelta.y < 0.0f) && (moveDelta.x < 0.0f))
                    Connect();
                if ((angle == ATTACHED_ANGLE) && (moveDelta.y > 0.0f))
                {
                    Reloading();
                    setMovableBounds(attached_reloadMovableBounds);
                }
            }
            if (state == State.connecting)
            {
                // Moving up-right with disconnectPoint inside the connect zone puts the part back
                // on the rails. Moving down-left with rotatePoint in the detach zone removes it,
                // and ObjAk74 progress moves by 8.
                if (obj_ak.connectZatvornayaRamaZone.contains(disconnectPoint) && (moveDelta.y > 0.0f) && (moveDelta.x > 0.0f))
                {
                    Disconnect();
                    SoundManager.rama_connect.play(1.0f);
                }
                if (obj_ak.detachZatvornayaRamaZone.contains(rotatePoint) && (moveDelta.y < 0.0f) && (moveDelta.x < 0.0f))
                {
                    Detach();
                    obj_ak.moveProgress(8);
                    obj_ak.obj_zatvor.ActivateTouchableBounds();
                    SoundManager.rama_remove.play(1.0f);
                }
            }
            if (state == State.detached)
            {
                // The reverse of the detach step; obj_zatvor stops taking touches once the part is
                // reconnected.
                if (obj_ak.detachZatvornayaRamaZone.contains(rotatePoint) && (moveDelta.y > 0.0f) && (moveDelta.x > 0.0f))
                {
                    Connect();
                    obj_ak.obj_zatvor.DeactivateTouchableBounds();
                    SoundManager.rama_remove.play(1.0f);
                }
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos)
    {
        boolean on_touch_down = super.onTouchDown(touchPos);
        if (on_touch_down)
        {
            // The touch is stored relative to the pivot so that Move can derive rotation angles
            // from it.
            prevTouchPos.set(touchPos).sub(getPivot());
            // obj_zatvor turns about the same rotatePoint as this part.
            obj_ak.obj_zatvor.setPivot(rotatePoint);
        }
        return on_touch_down;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos)
    {
        boolean touch_up = super.onTouchUp(touchPos);
        // Forwarded so that obj_zatvor also ends its own touch.
        obj_ak.obj_zatvor.onTouchUp(touchPos);
        return touch_up;
    }

    @Override
    public void Move(Vector2 posSpeed)
    {
        if (isTouchedDown)
        {
            // Drags are ignored unless a touch began on this part.
            nextTouchPos.set(prevTouchPos).add(posSpeed);
            if (state == State.detached)
            {
                // A detached part moves freely inside detachedMovableBounds.
                moveDelta.set(posSpeed);
                super.Move(moveDelta);
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
                    obj_ak.obj_zatvor.Detach();
                if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached)
                    obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);
                CheckState();
            }
            else
            {
                if (state == State.disconnecting)
                {
                    moveDelta.set(posSpeed);
                    // While disconnecting, the drag turns the part instead of moving it. moveDelta
                    // is still recorded so CheckState sees the drag direction.
                    Rotate(nextTouchPos.deltaAngle(prevTouchPos), DETACHED_ANGLE, ATTACHED_ANGLE);
                }
                else
                {
                    // Sideways drag is allowed only with obj_krishka and obj_pruzina both
                    // detached; otherwise only the vertical component is kept.
                    if ((obj_ak.obj_krishka.state == ObjKrishka.State.detached) && (obj_ak.obj_pruzina.state == ObjPruzina.State.detached))
                    {
                        moveDelta.set(posSpeed);
                    }
                    else
                        moveDelta.set(0.0f, posSpeed.y);

                    super.Move(moveDelta);

                    if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
                        obj_ak.obj_zatvor.Detach();
                    if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached)
                        obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);
                }
                CheckState();
                obj_ak.obj_pruzina.setCompression();

                prevTouchPos.set(nextTouchPos);
            }
        }
    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        // The old position is held in the shared Vector2.tmpVector across super.SetPosition.
        Vector2.tmpVector.set(position);
        super.SetPosition(new_pos);
        if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
        {
            // Turns the saved old position into new minus old. Moving from y 10 to y 12 shifts a
            // connected obj_zatvor by +2.
            Vector2.tmpVector.sub(position).mul(-1.0f);
            obj_ak.obj_zatvor.Move(Vector2.tmpVector);
        }

        if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached)
            obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);

        obj_ak.obj_pruzina.setCompression();
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        // obj_zatvor follows this angle in every state except disconnected.
        if (obj_ak.obj_zatvor.state != ObjZatvor.State.disconnected)
            obj_ak.obj_zatvor.SetAngle(angle);

        obj_ak.obj_pruzina.setCompression();
    }

    @Override
    public void Rotate(float delta_angle, float min_angle, float max_angle) {
        super.Rotate(delta_angle, min_angle, max_angle);
        // An attached obj_zatvor is re-placed and re-angled after each rotation step, while a
        // connected one only takes the angle.
        if (obj_ak.obj_zatvor.state == ObjZatvor.State.attached) {
            obj_ak.obj_zatvor.SetPosition(zatvorAttachPosition);
            obj_ak.obj_zatvor.SetAngle(angle);
        }
        if (obj_ak.obj_zatvor.state == ObjZatvor.State.connected)
            obj_ak.obj_zatvor.SetAngle(angle);

        obj_ak.obj_pruzina.setCompression();
    }
}
