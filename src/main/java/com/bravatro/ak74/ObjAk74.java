/*
 * Models the assembled weapon as a game object that owns every detachable part, the touch zones
 * where parts connect, and the positions parts are sent to when taken apart. Disassembly steps
 * count up from 0 to 10 and assembly steps count down from 0 to -10 in the shared progress_step
 * field. Part handlers report a reached step through moveProgress, which checks it against the
 * exact set of part states in checkProgress. A bad step or a skipped step ends the game; the last
 * step either ends it or, in the combined mode, hands over to assembly. In tutorial modes setTips
 * moves the blinking highlight to the parts for the next step.
 */
package com.bravatro.ak74;

import com.bravatro.gameGL.ScreenGL_Game;
import com.bravatro.gameGL.ScreenGL_Game.GameMode;
import com.bravatro.gameGL.ScreenGL_Game.GameState;
import com.bravatro.gameGL.ScreenObjectGL;
import com.bravatro.gameGL.SoundManager;
import com.bravatro.gameGL.TextureManager;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

/**
 * The body sprite is disabled and has no touchable bounds of its own; it is driven only through
 * the zones and parts built in the constructor.
 */
public class ObjAk74 extends ScreenObjectGL {
	/**
	 * The same screen passed to the constructor, cast once so that game mode, game state, menu and
	 * tutorial text can be reached without repeated casts.
	 */
	ScreenGL_Game screenGame;
	
	/**
	 * 0 before any step; 1 to 10 while disassembling; -1 to -10 while assembling. Only
	 * moveProgress advances it, by exactly one step at a time, and startGame resets it.
	 */
	public int progress_step;
	
	public enum State {
		all_connected,
		medium,
		all_disconnected
	}
	/**
	 * Summary of all part states, set by recalcConnectedStatus and not updated by anything else
	 * here.
	 */
	public State state;
	
		
	/**
	 * Convert texture pixel offsets into world units, so every zone, offset and position below
	 * scales with the size_x given to the constructor.
	 */
	public final float PIXEL_TO_WORLD_COEFF_W, PIXEL_TO_WORLD_COEFF_H;
	
	/**
	 * Separate sprite drawn over part of the body, placed by pixel offsets from the body's
	 * top-left corner.
	 */
	public ScreenObjectGL objDown;

	
	/**
	 * Touch rectangles built once from the construction position; by the existing comment, each
	 * Rectangle is given by its lower-left corner plus a width and a height.
	 */
	Rectangle connectDulnikZone;
	Rectangle connectPenalZone;
	Rectangle connectMagazinZone;
	Rectangle connectShompolZone;
	
	Rectangle connectGazTubeZone;
	Rectangle connectKrishkaZone;
	Rectangle capturePruzinaZone;
	Rectangle connectZatvornayaRamaZone;
	Rectangle disconnectZatvornayaRamaZone;
	Rectangle detachZatvornayaRamaZone;
	
	/**
	 * Parts and helpers; each receives this object in its constructor, so they can read its fields
	 * and call back into moveProgress and recalcConnectedStatus.
	 */
	public ObjHoldMoveDummy obj_hold_move_dummy;
	public ObjZatvornayaRama obj_zatvornaya_rama;
	public ObjZatvor obj_zatvor;
	public ObjKrishka obj_krishka;
	public ObjPruzina obj_pruzina;
	public ObjDulnik obj_dulnik;
	public ObjMagazin obj_magazin;
	public ObjFlag obj_flag;
	public ObjGazTube obj_gaz_tube;
	public ObjKryuchok obj_kryuchok;
	public ObjPenal obj_penal;
	public ObjPredohranitel	obj_predohranitel;
	public ObjShompol obj_shompol;
	public ObjZashyolka obj_zashyolka;
	
	/**
	 * The second constructor argument is false for the first box and true for the second; its
	 * effect lies in ObjBulletBox.
	 */
	public ObjBulletBox obj_bullet_box1;
	public ObjBulletBox obj_bullet_box30;
	public ObjBulletMagazin obj_bullet_magazin;
	public ObjBullet obj_bullet;
	public ObjFlame obj_flame;

	

	
	/**
	 * Targets that DisconnectAll sends each positioned part to, as offsets from the body centre.
	 * They are assigned after the parts are constructed and are read only by DisconnectAll.
	 */
	Vector2 dulnikDisconnectPosition;
	Vector2 shompolDisconnectPosition;
	Vector2 krishkaDisconnectPosition;
	Vector2 magazinDisconnectPosition;
	Vector2 penalDisconnectPosition;
	Vector2 zatvorDisconnectPosition;
	Vector2 pruzinaDisconnectPosition;
	Vector2 zatvornayaRamaDisconnectPosition;
	Vector2 gazTubeDisconnectPosition;
	
	
	/**
	 * x and y are the body centre and size_x its width in world units; the height comes from the
	 * texture's aspect ratio. Example: size_x 2 with width_to_height 0.25 gives size_y 8.
	 */
	public ObjAk74(IScreen glGame, float x, float y, float size_x) {
		super(glGame);
		// The cast requires glGame to be a ScreenGL_Game; any other IScreen throws
		// ClassCastException here.
		screenGame = (ScreenGL_Game) glGame;
		progress_step = 0;
		
		// Starts as all_connected without calling recalcConnectedStatus, because the parts are not
		// built yet at this point.
		state = State.all_connected;
		
		this.texture_region = TextureManager.tex_region_ak;
		
		float size_y = size_x / texture_region.width_to_height;
		
		
				
		//коэффициенты перевода базовых размеров текстур из пикселей в условные метры, единые для всех создаваемых спрайтов
		PIXEL_TO_WORLD_COEFF_H = size_x / texture_region.w_pixels;
		// The H coefficient is the body width divided by the texture pixel width, and W is the
		// body height divided by the texture pixel height. Example: size_x 2 over 200 pixels gives
		// H 0.01.
		PIXEL_TO_WORLD_COEFF_W = size_y / texture_region.h_pixels;
		
		// The centre is found as the left edge (x - size_x/2), plus a 76 px offset, plus half of
		// the 59 px width; vertically it is the top edge minus 713 px minus half of the 91 px
		// height. This turns a top-left pixel layout into the centre-based placement that the
		// ScreenObjectGL constructor receives.
		objDown = new ScreenObjectGL(glGame, 
				x - size_x / 2 + 76 * PIXEL_TO_WORLD_COEFF_W  + 59*PIXEL_TO_WORLD_COEFF_W / 2, 
				y + size_y / 2 - 713 * PIXEL_TO_WORLD_COEFF_H - 91*PIXEL_TO_WORLD_COEFF_H / 2, 
				59*PIXEL_TO_WORLD_COEFF_W, 
				91*PIXEL_TO_WORLD_COEFF_H
				); //отображение фона по пикселям от левого верхнего угла
		
		objDown.texture_region = TextureManager.tex_region_ak_down;
		// Cleared so the overlay sprite never takes touches meant for the zones or parts
		// underneath.
		objDown.getTouchableBounds().clear();
		
		// Sets the body's own position and size; this must run after the coefficients above,
		// because they are derived from size_y.
		init(x, y, size_x, size_y); //размеры в условных мировых координатах 
		this.isEnabled = false;
		
		// Without this the whole body rectangle would be touchable; only the zones added below
		// remain.
		this.getTouchableBounds().clear();
		
		// Worked example with x 0, size_x 2, size_y 8 and both coefficients 0.01: lower-left
		// corner (-0.18, 3.8), size 0.24 by 0.2, which places it 20 px below the top edge and
		// reaching up to it.
		connectDulnikZone = new Rectangle(x - size_x / 2 + 82 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 20 * PIXEL_TO_WORLD_COEFF_H, 
				24 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_H);	//левый нижний угол. X меньше - значит, кнопка левее
		
		
		// Sits on the bottom edge of the body (y - size_y/2), 200 px in from the left.
		connectPenalZone = new Rectangle(x - size_x / 2 + 200 * PIXEL_TO_WORLD_COEFF_W, 
				y - size_y / 2, 
				30 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_W);
		
		
		// Placed relative to the centre rather than to a corner, unlike the other zones.
		connectMagazinZone = new Rectangle(x - 60 * PIXEL_TO_WORLD_COEFF_W, 
				y - 10 * PIXEL_TO_WORLD_COEFF_H, 
				20 * PIXEL_TO_WORLD_COEFF_W, 
				30 * PIXEL_TO_WORLD_COEFF_H);
		
		connectShompolZone = new Rectangle(x - size_x / 2 + 110 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 92 * PIXEL_TO_WORLD_COEFF_H, 
				20 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_H);
		
		connectGazTubeZone = new Rectangle(x - size_x / 2 + 35 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 300 * PIXEL_TO_WORLD_COEFF_H, 
				32 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_H);
		
		connectKrishkaZone = new Rectangle(x - size_x / 2 + 37 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 735 * PIXEL_TO_WORLD_COEFF_H, 
				35 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_H);
		
		// Its name says capture rather than connect; it is the tallest zone, 40 px high, near the
		// lower end of the body.
		capturePruzinaZone = new Rectangle(x - size_x / 2 + 93 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 1165 * PIXEL_TO_WORLD_COEFF_H, 
				20 * PIXEL_TO_WORLD_COEFF_W, 
				40 * PIXEL_TO_WORLD_COEFF_H);
		
		// This zone and the next are measured up from the bottom edge and lie 20 px apart
		// horizontally, one for connecting and one for disconnecting.
		connectZatvornayaRamaZone = new Rectangle(x - size_x / 2 + 90 * PIXEL_TO_WORLD_COEFF_W, 
				y - size_y / 2 + 457 * PIXEL_TO_WORLD_COEFF_H, 
				15 * PIXEL_TO_WORLD_COEFF_W, 
				10 * PIXEL_TO_WORLD_COEFF_H);
		
		disconnectZatvornayaRamaZone = new Rectangle(x - size_x / 2 + 110 * PIXEL_TO_WORLD_COEFF_W, 
				y - size_y / 2 + 462 * PIXEL_TO_WORLD_COEFF_H, 
				15 * PIXEL_TO_WORLD_COEFF_W, 
				10 * PIXEL_TO_WORLD_COEFF_H);
		
		detachZatvornayaRamaZone = new Rectangle(x - size_x / 2 + 37 * PIXEL_TO_WORLD_COEFF_W, 
				y + size_y / 2 - 735 * PIXEL_TO_WORLD_COEFF_H, 
				35 * PIXEL_TO_WORLD_COEFF_W, 
				20 * PIXEL_TO_WORLD_COEFF_H);
		
		
		// Registers every zone with the body's object-zone list in world coordinates; all ten
		// rectangles are added, none conditionally.
		getObjectZones().addAbsolute(connectShompolZone);
		getObjectZones().addAbsolute(connectPenalZone);
		getObjectZones().addAbsolute(connectMagazinZone);
		getObjectZones().addAbsolute(connectDulnikZone);
		
		getObjectZones().addAbsolute(connectGazTubeZone);
		getObjectZones().addAbsolute(connectKrishkaZone);
		getObjectZones().addAbsolute(capturePruzinaZone);
		getObjectZones().addAbsolute(connectZatvornayaRamaZone);
		getObjectZones().addAbsolute(disconnectZatvornayaRamaZone);
		getObjectZones().addAbsolute(detachZatvornayaRamaZone);

		//инициализация деталей автомата
		obj_hold_move_dummy = new ObjHoldMoveDummy(glGame, this);
		// Every part is built after the coefficients and zones are set, so any of these
		// constructors can already use them through the reference to this object.
		obj_zatvornaya_rama = new ObjZatvornayaRama(glGame, this);
		obj_zatvor = new ObjZatvor(glGame, this);
		obj_krishka = new ObjKrishka(glGame, this);
		obj_pruzina = new ObjPruzina(glGame, this);
		obj_dulnik = new ObjDulnik(glGame, this);
		obj_magazin = new ObjMagazin(glGame, this);
		obj_flag = new ObjFlag(glGame, this);
		obj_gaz_tube = new ObjGazTube(glGame, this);
		obj_kryuchok = new ObjKryuchok(glGame, this);
		obj_penal = new ObjPenal(glGame, this);
		obj_predohranitel = new ObjPredohranitel(glGame, this);
		obj_shompol = new ObjShompol(glGame, this);
		
		obj_zashyolka = new ObjZashyolka(glGame, this);
		
		// The two boxes differ only by the boolean passed here.
		obj_bullet_box1 = new ObjBulletBox(glGame, this, false);
		obj_bullet_box30 = new ObjBulletBox(glGame, this, true);
		obj_bullet_magazin = new ObjBulletMagazin(glGame, this);
		
		obj_bullet = new ObjBullet(glGame, this);
		
		obj_flame = new ObjFlame(glGame, this);
		
		// Each position is an offset from the centre in texture pixels, for example the magazin
		// goes 150 px right and 200 px up.
		dulnikDisconnectPosition = new Vector2(x - 100 * PIXEL_TO_WORLD_COEFF_W, y + 920 * PIXEL_TO_WORLD_COEFF_H);
		shompolDisconnectPosition = new Vector2(x + 180 * PIXEL_TO_WORLD_COEFF_W, y + 760 * PIXEL_TO_WORLD_COEFF_H);
		krishkaDisconnectPosition = new Vector2(x - 800 * PIXEL_TO_WORLD_COEFF_W, y);
		magazinDisconnectPosition = new Vector2(x + 150 * PIXEL_TO_WORLD_COEFF_W, y + 200 * PIXEL_TO_WORLD_COEFF_H);
		penalDisconnectPosition = new Vector2(x, y - 1000 * PIXEL_TO_WORLD_COEFF_H);
		zatvorDisconnectPosition = new Vector2(x - 200 * PIXEL_TO_WORLD_COEFF_W, y - 130 * PIXEL_TO_WORLD_COEFF_H);
		pruzinaDisconnectPosition = new Vector2(x - 420 * PIXEL_TO_WORLD_COEFF_W, y - 800 * PIXEL_TO_WORLD_COEFF_H);
		zatvornayaRamaDisconnectPosition = new Vector2(x - 410 * PIXEL_TO_WORLD_COEFF_W, y - 140 * PIXEL_TO_WORLD_COEFF_H);
		gazTubeDisconnectPosition = new Vector2(x - 465 * PIXEL_TO_WORLD_COEFF_W, y + 550 * PIXEL_TO_WORLD_COEFF_H);
		
	}
	
	/**
	 * Begins a round; it expects the parts to be placed already, since it only resets progress and
	 * highlights.
	 */
	public void startGame() {
		progress_step = 0;

		// All thirteen highlightable parts are switched off, so blinking left from an earlier
		// round cannot carry over.
		obj_magazin.SetBlinking(false);
		obj_zashyolka.SetBlinking(false);
		obj_predohranitel.SetBlinking(false);
		obj_zatvor.SetBlinking(false);
		obj_dulnik.SetBlinking(false);
		obj_shompol.SetBlinking(false);
		obj_gaz_tube.SetBlinking(false);
		obj_krishka.SetBlinking(false);
		obj_zatvornaya_rama.SetBlinking(false);
		obj_penal.SetBlinking(false);
		obj_flag.SetBlinking(false);
		obj_kryuchok.SetBlinking(false);
		obj_pruzina.SetBlinking(false);
		// Hints start only in the two tutorial modes; setTips(0) then lights the first parts for
		// the current direction.
		if (screenGame.game_mode == GameMode.TUTORIAL_ASSEMBLING || screenGame.game_mode ==  GameMode.TUTORIAL_DISASSEMBLING) {
			setTips(progress_step);
		}
		
	}

	/**
	 * Moves the blinking highlight to the parts for step. Each case only switches off what the
	 * previous step in the same direction switched on, so it relies on being called for
	 * consecutive steps. Positive steps serve disassembly and negative steps serve assembly; the
	 * tutorial text is updated for every step, including values with no highlight case.
	 */
	private void setTips(int step) {
		screenGame.SetTutorialStepTxt(step);
		
		// Step 0 serves both directions, so the game mode picks which pair of parts blinks first.
		if (step == 0 && (screenGame.game_mode == GameMode.DISASSEMBLING || screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING1 || screenGame.game_mode ==  GameMode.TUTORIAL_DISASSEMBLING)) {
			obj_magazin.SetBlinking(true);
			obj_zashyolka.SetBlinking(true);
		}
		
		if (step == 0 && (screenGame.game_mode == GameMode.ASSEMBLING || screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode ==  GameMode.TUTORIAL_ASSEMBLING)) {
			obj_gaz_tube.SetBlinking(true);
			obj_flag.SetBlinking(true);
		}

		// Clears the step 0 disassembly pair and lights three parts together, since step 2 in
		// checkProgress needs isControlFireCompleted as well as the detached magazin.
		if (step == 1) {
			obj_magazin.SetBlinking(false);
			obj_zashyolka.SetBlinking(false);
			obj_kryuchok.SetBlinking(true);
			obj_zatvornaya_rama.SetBlinking(true);
			obj_predohranitel.SetBlinking(true);
		}

		if (step == 2) {
			obj_kryuchok.SetBlinking(false);			
			obj_zatvornaya_rama.SetBlinking(false);
			obj_predohranitel.SetBlinking(false);
			obj_penal.SetBlinking(true);
		}
		
		if (step == 3) {
			obj_penal.SetBlinking(false);
			obj_shompol.SetBlinking(true);
		}
		
		if (step == 4) {
			obj_shompol.SetBlinking(false);
			obj_dulnik.SetBlinking(true);
		}

		if (step == 5) {
			obj_dulnik.SetBlinking(false);
			obj_krishka.SetBlinking(true);
		}

		if (step == 6) {
			obj_krishka.SetBlinking(false);
			obj_pruzina.SetBlinking(true);
		}

		// obj_zatvornaya_rama blinks again here after being cleared at step 2, since it is handled
		// twice during disassembly.
		if (step == 7) {
			obj_zatvornaya_rama.SetBlinking(true);			
			obj_pruzina.SetBlinking(false);
		}

		if (step == 8) {
			obj_zatvornaya_rama.SetBlinking(false);
			obj_zatvor.SetBlinking(true);
		}
		
		if (step == 9) {
			obj_zatvor.SetBlinking(false);
			obj_gaz_tube.SetBlinking(true);
			obj_flag.SetBlinking(true);
		}
		
		if (step == 10) {
			obj_gaz_tube.SetBlinking(false);
			obj_flag.SetBlinking(false);
		}
		
		// Starts assembly: clears the pair lit by step 0 in assembly mode and lights obj_zatvor.
		if (step == -1) {
			obj_gaz_tube.SetBlinking(false);
			obj_flag.SetBlinking(false);
			obj_zatvor.SetBlinking(true);
		}
		
		if (step == -2) {
			obj_zatvor.SetBlinking(false);
			obj_zatvornaya_rama.SetBlinking(true);
		}
		
		if (step == -3) {
			obj_zatvornaya_rama.SetBlinking(false);
			obj_pruzina.SetBlinking(true);
		}
		
		if (step == -4) {
			obj_pruzina.SetBlinking(false);
			obj_krishka.SetBlinking(true);
		}
		
		if (step == -5) {
			obj_krishka.SetBlinking(false);
			obj_kryuchok.SetBlinking(true);
			obj_predohranitel.SetBlinking(true);
		}
		
		if (step == -6) {
			obj_kryuchok.SetBlinking(false);
			obj_predohranitel.SetBlinking(false);
			obj_dulnik.SetBlinking(true);
		}
		
		if (step == -7) {
			obj_dulnik.SetBlinking(false);
			obj_shompol.SetBlinking(true);
		}
		
		// Order within a case does not matter, because the two calls affect different parts.
		if (step == -8) {
			obj_penal.SetBlinking(true);
			obj_shompol.SetBlinking(false);
		}
		
		if (step == -9) {
			obj_penal.SetBlinking(false);
			obj_magazin.SetBlinking(true);
		}
		
		// Last assembly step: only clears the highlight, leaving nothing blinking.
		if (step == -10) {
			obj_magazin.SetBlinking(false);
		}
	}

	//каждому шагу соответствует точный набор состояний деталей
	public boolean checkProgress(GameMode game_mode, int target_progress_step) {
		
		// The && chains bind tighter than ||, so each block between the || separators is one
		// complete alternative, and the target step must match exactly one of them. Each step
		// requires every listed part to be in a fixed state, so parts removed out of order fail
		// the check even when the step number is right.
		if (game_mode == GameMode.DISASSEMBLING) {
		// Step 1 alone requires isControlFireCompleted to be false and does not check the magazin.
		// From step 2 on, one more part becomes detached per step: 2 magazin, 3 penal, 4 shompol,
		// 5 dulnik, 6 krishka, 7 pruzina, 8 zatvornaya_rama, 9 zatvor disconnected, 10 gaz_tube.
		return (
				target_progress_step == 1 && !obj_kryuchok.isControlFireCompleted &&
				obj_shompol.state == ObjShompol.State.attached && 
				obj_dulnik.state == ObjDulnik.State.attached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.attached &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached 
				
				||
				
				target_progress_step == 2 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.attached && 
				obj_dulnik.state == ObjDulnik.State.attached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.attached &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached 
				
				||
				
				target_progress_step == 3 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.attached &&
				obj_dulnik.state == ObjDulnik.State.attached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached 
				
				||
				
				target_progress_step == 4 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.attached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
				
				||
				
				target_progress_step == 5 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
				
				||
				
				target_progress_step == 6 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
				
				||
				
				target_progress_step == 7 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_pruzina.state == ObjPruzina.State.detached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
				
				||
				
				target_progress_step == 8 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_pruzina.state == ObjPruzina.State.detached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
				
				||
				
				target_progress_step == 9 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_zatvor.state == ObjZatvor.State.disconnected &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_pruzina.state == ObjPruzina.State.detached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
				
				||
				
				target_progress_step == 10 && obj_kryuchok.isControlFireCompleted &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.detached &&
				obj_zatvor.state == ObjZatvor.State.disconnected &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_pruzina.state == ObjPruzina.State.detached &&
				obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
				
				
				);
		} else if (game_mode == GameMode.ASSEMBLING) {
			// Assembly runs the other way: -1 requires gaz_tube attached and the flag closed while
			// zatvor is still disconnected. Then -2 zatvor, -3 zatvornaya_rama, -4 pruzina and -5
			// krishka are attached. At -6 isControlFireCompleted becomes true and predohranitel
			// must be in hold. Then -7 dulnik, -8 shompol, -9 penal and -10 magazin are attached.
			return (
					
					target_progress_step == -1 && !obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.disconnected &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.detached &&
					obj_pruzina.state == ObjPruzina.State.detached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
					obj_flag.state == ObjFlag.State.closed
					
					||
					
					target_progress_step == -2 && !obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.detached &&
					obj_pruzina.state == ObjPruzina.State.detached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached					
 
					||
					
					target_progress_step == -3 && !obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.detached &&
					obj_pruzina.state == ObjPruzina.State.detached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached					
 
					||
					
					target_progress_step == -4 && !obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.detached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached					
 
					||

					target_progress_step == -5 && !obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
					
					||
					
					target_progress_step == -6 && obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.detached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
					obj_predohranitel.state == ObjPredohranitel.State.hold


					||
					
					target_progress_step == -7 && obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.detached  &&
					obj_dulnik.state == ObjDulnik.State.attached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
					obj_predohranitel.state == ObjPredohranitel.State.hold


					||
					
					target_progress_step == -8 && obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.attached  &&
					obj_dulnik.state == ObjDulnik.State.attached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.detached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
					obj_predohranitel.state == ObjPredohranitel.State.hold

					||
					
					target_progress_step == -9 && obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.detached &&
					obj_shompol.state == ObjShompol.State.attached  &&
					obj_dulnik.state == ObjDulnik.State.attached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.attached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
					obj_predohranitel.state == ObjPredohranitel.State.hold
					
					||
					
					target_progress_step == -10 && obj_kryuchok.isControlFireCompleted &&
					obj_magazin.state == ObjMagazin.State.attached &&
					obj_shompol.state == ObjShompol.State.attached  &&
					obj_dulnik.state == ObjDulnik.State.attached &&
					obj_gaz_tube.state == ObjGazTube.State.attached &&
					obj_zatvor.state == ObjZatvor.State.attached &&
					obj_penal.state == ObjPenal.State.attached &&
					obj_krishka.state == ObjKrishka.State.attached &&
					obj_pruzina.state == ObjPruzina.State.attached &&
					obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
					obj_predohranitel.state == ObjPredohranitel.State.hold


					
					);			
		}
		else {
			// Any mode other than the two plain ones is rejected; moveProgress always passes one
			// of these two constants, whatever the current mode.
			return false;
		}
	}
	
	/**
	 * Called with the step a part action would reach. Moves in the wrong direction, including
	 * repeats of the current step, are ignored with no effect. A valid next step advances
	 * progress_step. Any other step ends the game with the menu shown and the error sound.
	 */
	public void moveProgress(int target_progress_step) {
		
		// All three disassembly modes share the DISASSEMBLING table in checkProgress.
		if (screenGame.game_mode == GameMode.DISASSEMBLING || screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING1 || screenGame.game_mode ==  GameMode.TUTORIAL_DISASSEMBLING) {
			//разбирание
			
			if (target_progress_step > progress_step) {
				// Skipping is fatal. Example: at step 2, a target of 4 gives a difference of 2, so
				// the game ends before any state check.
				if (target_progress_step - progress_step > 1) {
					screenGame.game_state = GameState.END;
					screenGame.toggleMenu(true);
					SoundManager.error.play(1f);
					return; 
				}
				// progress_step is stored before the end-of-run handling, so the code below sees
				// the new step.
				if (checkProgress(GameMode.DISASSEMBLING, target_progress_step)) {  
					progress_step = target_progress_step;
					if (screenGame.game_mode ==  GameMode.TUTORIAL_DISASSEMBLING) 
					setTips(target_progress_step);
					
					// 10 is the last disassembly step.
					if (target_progress_step == 10) {
						if (screenGame.game_mode == GameMode.DISASSEMBLING || screenGame.game_mode ==  GameMode.TUTORIAL_DISASSEMBLING) 
						{ //разбор одного
							screenGame.game_state = GameState.END;
							screenGame.toggleMenu(true);
						} else if (screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING1) {
							// The combined mode continues instead of ending: progress goes back to
							// 0, which is where assembly counts down from.
							progress_step = 0;
							
							// Resets the part that holds isControlFireCompleted, which steps -1 to
							// -5 in checkProgress require to be false.
							obj_kryuchok.FullDisconnectAction();
							
							// The assembly block below reads game_mode again, so it runs in this
							// same call. Target 10 is not below the new progress_step of 0, so
							// nothing more happens until the next call.
							screenGame.game_mode = GameMode.DISASSEMBLING_ASSEMBLING2;
						}
												
						SoundManager.ding.play(1f);
					} 
	
				} else { //false  
					screenGame.game_state = GameState.END;
					screenGame.toggleMenu(true);
					SoundManager.error.play(1f);				
				}
	
	
			}
		}
		
		if (screenGame.game_mode == GameMode.ASSEMBLING || screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode ==  GameMode.TUTORIAL_ASSEMBLING) {
			//сбирание			
							
			
			if (target_progress_step < progress_step) {
				
				// Mirror of the skip check. Example: at -3, a target of -5 gives -2, which is
				// below -1, so the game ends.
				if (target_progress_step - progress_step < -1) {
					screenGame.game_state = GameState.END;
					screenGame.toggleMenu(true);
					SoundManager.error.play(1f);
					return; 
				}

				// The tutorial and combined assembly modes share the ASSEMBLING table.
				if (checkProgress(GameMode.ASSEMBLING, target_progress_step)) {
					progress_step = target_progress_step;
					if (screenGame.game_mode ==  GameMode.TUTORIAL_ASSEMBLING) 
					setTips(target_progress_step);

					
					// -10 is the last assembly step; the success sound plays after the game is
					// ended and the menu is shown.
					if (target_progress_step == -10) {
						if (screenGame.game_mode == GameMode.ASSEMBLING || screenGame.game_mode == GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode ==  GameMode.TUTORIAL_ASSEMBLING) 
						{ //сбор одного
							screenGame.game_state = GameState.END;
							screenGame.toggleMenu(true);
						} 
						
						SoundManager.ding.play(1f);
					}
				} else { //false
					screenGame.game_state = GameState.END;
					screenGame.toggleMenu(true);
					SoundManager.error.play(1f);				
				}
	
			}
		}
	}

	
	
	/**
	 * Derives the summary state from the parts. all_connected needs all twelve listed conditions,
	 * including predohranitel in hold, the flag closed and the kryuchok not on fire.
	 * all_disconnected checks only nine parts and ignores flag, predohranitel and kryuchok. Every
	 * mix in between is medium.
	 */
	public void recalcConnectedStatus() {
		//восстанавливает атрибут
		if (obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached && 
				obj_shompol.state == ObjShompol.State.attached  &&
				obj_pruzina.state == ObjPruzina.State.attached &&
				obj_predohranitel.state == ObjPredohranitel.State.hold &&
				obj_penal.state == ObjPenal.State.attached &&
				obj_magazin.state == ObjMagazin.State.attached &&
				!obj_kryuchok.isOnFire &&
				obj_krishka.state == ObjKrishka.State.attached &&
				obj_gaz_tube.state == ObjGazTube.State.attached &&
				obj_flag.state == ObjFlag.State.closed &&
				obj_dulnik.state == ObjDulnik.State.attached &&
				obj_zatvor.state == ObjZatvor.State.attached	
				
		) {
			// Example: a single part other than the nine, such as the flag no longer closed, is
			// enough to leave all_connected and land in medium.
			state = State.all_connected;
		} else if (obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached && 
				obj_shompol.state == ObjShompol.State.detached  &&
				obj_pruzina.state == ObjPruzina.State.detached &&
				obj_penal.state == ObjPenal.State.detached &&
				obj_magazin.state == ObjMagazin.State.detached &&
				obj_krishka.state == ObjKrishka.State.detached &&
				obj_gaz_tube.state == ObjGazTube.State.detached &&
				obj_dulnik.state == ObjDulnik.State.detached &&
				obj_zatvor.state == ObjZatvor.State.disconnected	
				
		) {
			state = State.all_disconnected;
		} else {
			state = State.medium;
		}		
	}

	/**
	 * Sends every positioned part to its stored disconnect position. The flag, kryuchok and
	 * predohranitel take no position, and obj_zashyolka is not touched.
	 */
	public void DisconnectAll() {

		obj_zatvornaya_rama.FullDisconnectAction(zatvornayaRamaDisconnectPosition);
		obj_zatvor.FullDisconnectAction(zatvorDisconnectPosition);
		obj_krishka.FullDisconnectAction(krishkaDisconnectPosition);
		obj_pruzina.FullDisconnectAction(pruzinaDisconnectPosition);
		obj_dulnik.FullDisconnectAction(dulnikDisconnectPosition);
		obj_magazin.FullDisconnectAction(magazinDisconnectPosition);
		obj_flag.FullDisconnectAction();
		obj_gaz_tube.FullDisconnectAction(gazTubeDisconnectPosition);
		obj_kryuchok.FullDisconnectAction();
		obj_penal.FullDisconnectAction(penalDisconnectPosition);
		obj_predohranitel.FullDisconnectAction();
		obj_shompol.FullDisconnectAction(shompolDisconnectPosition);
		// Runs last, so state reflects every part after the calls above.
		recalcConnectedStatus();
		
	}

	/**
	 * Counterpart of DisconnectAll for the same twelve parts, followed by the same state
	 * recalculation.
	 */
	public void ConnectAll() {
		
		obj_zatvornaya_rama.FullConnectAction();
		obj_zatvor.FullConnectAction();
		obj_krishka.FullConnectAction();
		obj_pruzina.FullConnectAction();
		obj_dulnik.FullConnectAction();
		obj_magazin.FullConnectAction();
		obj_flag.FullConnectAction();
		obj_gaz_tube.FullConnectAction();
		obj_kryuchok.FullConnectAction();
		obj_penal.FullConnectAction();
		obj_predohranitel.FullConnectAction();
		obj_shompol.FullConnectAction();
		recalcConnectedStatus();
	}

	/**
	 * Sets the flag on the thirteen parts, including obj_zashyolka. The dummy, bullets, bullet
	 * boxes and flame are left unchanged.
	 */
	public void setShowRectangles(boolean showRects) { 
		//включает отрисовку зон воздействия
		obj_zatvornaya_rama.showRectangles = showRects;
		obj_zatvor.showRectangles = showRects;
		obj_krishka.showRectangles = showRects;
		obj_pruzina.showRectangles = showRects;
		obj_dulnik.showRectangles = showRects;
		obj_magazin.showRectangles = showRects;
		obj_flag.showRectangles = showRects;
		obj_gaz_tube.showRectangles = showRects;
		obj_kryuchok.showRectangles = showRects;
		obj_penal.showRectangles = showRects;
		obj_predohranitel.showRectangles = showRects;
		obj_shompol.showRectangles = showRects;
		obj_zashyolka.showRectangles = showRects;
	}

}
