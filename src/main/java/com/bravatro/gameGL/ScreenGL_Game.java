package com.bravatro.gameGL;

import android.opengl.GLES10;

import com.bravatro.ak74.ObjAk74;
import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput.TouchEvent;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The game screen: the rifle with its parts, the bullet boxes and the flash in a world of
 * WORLD_WIDTH x WORLD_HEIGHT units (y up) over the whole view, the tutorial hint at the top and the
 * mode menu over them.
 */
public class ScreenGL_Game extends IScreen {
	public static final float WORLD_WIDTH = 12f, WORLD_HEIGHT = 20f;

	public enum GameMode {
		DISASSEMBLING, ASSEMBLING, DISASSEMBLING_ASSEMBLING1, DISASSEMBLING_ASSEMBLING2, TUTORIAL_DISASSEMBLING, TUTORIAL_ASSEMBLING
	}

	public enum GameState {
		RUNNING, END
	}

	/** What to do after each disassembly step 0..10, in the order ObjAk74.setTips highlights the parts. */
	static final String[] DISASSEMBLY_TIPS = {"Press the latch, turn the magazine off",
			"Safety off, cock the carrier, pull the trigger", "Pull the case out of the butt", "Pull the cleaning rod out",
			"Unscrew the muzzle brake", "Turn the cover off", "Pull the spring out", "Pull the carrier back and out",
			"Slide the bolt out of the carrier", "Open the flag, turn the gas tube off", "Disassembled"};
	/** What to do after each assembly step 0..-10. */
	static final String[] ASSEMBLY_TIPS = {"Put the gas tube on, close the flag", "Slide the bolt into the carrier",
			"Put the carrier on, push it home", "Push the spring in", "Put the cover on",
			"Pull the trigger, safety on", "Screw the muzzle brake on", "Push the cleaning rod in",
			"Push the case into the butt", "Turn the magazine on", "Assembled"};

	public GameMode game_mode = GameMode.DISASSEMBLING;
	public GameState game_state = GameState.RUNNING;
	public final ObjAk74 obj_ak;
	final ScreenObjectTextGL hint;
	/** Drawn bottom first, the chambered round under the rifle's body; touches go top first. */
	final List<ScreenObjectGL> sprites;
	final List<ScreenObjectGL> touchables;
	final List<ScreenObjectGL> menu = new ArrayList<ScreenObjectGL>();
	final List<ScreenObjectGL> menuButtons = new ArrayList<ScreenObjectGL>();
	static final GameMode[] MENU_MODES = {GameMode.DISASSEMBLING, GameMode.ASSEMBLING, GameMode.DISASSEMBLING_ASSEMBLING1,
			GameMode.TUTORIAL_DISASSEMBLING, GameMode.TUTORIAL_ASSEMBLING};
	final ScreenObjectGL resultMark;
	boolean isMenu;
	final HashMap<Integer, List<ScreenObjectGL>> heldByPointer = new HashMap<Integer, List<ScreenObjectGL>>();
	final HashMap<Integer, Vector2> lastTouch = new HashMap<Integer, Vector2>();
	float viewWidth = 1, viewHeight = 1;

	public ScreenGL_Game(IGame game) {
		super(game);
		ScreenObjectGL background = sprite(TextureManager.tex_region_game_background, WORLD_WIDTH / 2, WORLD_HEIGHT / 2, WORLD_WIDTH, WORLD_HEIGHT);
		// Placed so that every part at its DisconnectAll place and the magazine's slide stay on screen,
		// at 1/128 world unit per rifle pixel: the parts' places and bounds then add up exactly, as
		// their equality tests (the carrier's return onto attachPosition.y) need.
		obj_ak = new ObjAk74(this, 7.5f, 10f, 363f / 128f);
		obj_ak.ConnectAll();
		hint = new ScreenObjectTextGL(this, WORLD_WIDTH / 2, WORLD_HEIGHT - 0.4f, 0.25f, 0.45f);
		hint.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		ObjAk74 ak = obj_ak;
		sprites = new ArrayList<ScreenObjectGL>(Arrays.asList(ak.obj_hold_move_dummy, background, ak.obj_bullet, ak, ak.objDown,
				ak.obj_penal, ak.obj_shompol, ak.obj_gaz_tube, ak.obj_zatvornaya_rama, ak.obj_zatvor,
				ak.obj_pruzina.objDown, ak.obj_pruzina.objUp, ak.obj_pruzina, ak.obj_krishka.objDown, ak.obj_krishka,
				ak.obj_dulnik, ak.obj_flag, ak.obj_kryuchok, ak.obj_predohranitel, ak.obj_magazin, ak.obj_magazin.objBullet,
				ak.obj_zashyolka, ak.obj_bullet_magazin, ak.obj_bullet_magazin.objUp,
				ak.obj_bullet_box1.objBox, ak.obj_bullet_box1, ak.obj_bullet_box1.objUp, ak.obj_bullet_box1.obj_text,
				ak.obj_bullet_box30.objBox, ak.obj_bullet_box30, ak.obj_bullet_box30.objUp, ak.obj_bullet_box30.obj_text,
				ak.obj_flame, ak.obj_magazin.objHelp, ak.obj_zashyolka.objHelp, ak.obj_penal.objHelp, ak.obj_dulnik.objHelp,
				ak.obj_flag.objHelp, ak.obj_gaz_tube.objHelp, hint));
		touchables = new ArrayList<ScreenObjectGL>(sprites);
		Collections.reverse(touchables);
		setHelp(false);

		menu.add(sprite(TextureManager.tex_region_menu_background_transparent_black, WORLD_WIDTH / 2, WORLD_HEIGHT / 2, WORLD_WIDTH, WORLD_HEIGHT));
		TextureRegion[] buttons = {TextureManager.tex_region_menu_btn_disassembling, TextureManager.tex_region_menu_btn_assembling,
				TextureManager.tex_region_menu_btn_disassembling_assembling, TextureManager.tex_region_menu_btn, TextureManager.tex_region_menu_btn};
		for (int i = 0; i < buttons.length; i++) {
			ScreenObjectGL button = new ScreenObjectGL(this, WORLD_WIDTH / 2, 15.5f - 2.75f * i, 4.5f, 2.25f);
			button.texture_region = buttons[i];
			menuButtons.add(button);
			menu.add(button);
		}
		menu.add(label("Tutorial: disassembly", menuButtons.get(3)));
		menu.add(label("Tutorial: assembly", menuButtons.get(4)));
		resultMark = sprite(TextureManager.tex_region_menu_ok, WORLD_WIDTH / 2, 18.3f, 1.75f, 1.75f);
		menu.add(resultMark);
		toggleMenu(true);
	}

	/** A sprite that only draws. */
	private ScreenObjectGL sprite(TextureRegion region, float x, float y, float w, float h) {
		ScreenObjectGL sprite = new ScreenObjectGL(this, x, y, w, h);
		sprite.texture_region = region;
		sprite.getTouchableBounds().clear();
		return sprite;
	}

	private ScreenObjectTextGL label(String text, ScreenObjectGL button) {
		ScreenObjectTextGL label = new ScreenObjectTextGL(this, button.getPosition().x, button.getPosition().y, 0.2f, 0.35f);
		label.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		label.setText(text);
		return label;
	}

	private void setHelp(boolean isHelp) {
		obj_ak.obj_magazin.setHelp(isHelp);
		obj_ak.obj_zashyolka.setHelp(isHelp);
		obj_ak.obj_penal.setHelp(isHelp);
		obj_ak.obj_dulnik.setHelp(isHelp);
		obj_ak.obj_flag.setHelp(isHelp);
		obj_ak.obj_gaz_tube.setHelp(isHelp);
	}

	/** Starts a round: the rifle assembled for the disassembling modes, laid out for the others. */
	void startGame(GameMode mode) {
		game_mode = mode;
		game_state = GameState.RUNNING;
		if (mode == GameMode.DISASSEMBLING || mode == GameMode.DISASSEMBLING_ASSEMBLING1 || mode == GameMode.TUTORIAL_DISASSEMBLING)
			obj_ak.ConnectAll();
		else
			obj_ak.DisconnectAll();
		setHelp(mode == GameMode.TUTORIAL_DISASSEMBLING || mode == GameMode.TUTORIAL_ASSEMBLING);
		hint.setText("");
		obj_ak.startGame();
		toggleMenu(false);
	}

	/** The menu; after a round, with the mark of whether it reached its last step. */
	public void toggleMenu(boolean show) {
		isMenu = show;
		resultMark.changeVisible(game_state == GameState.END);
		resultMark.texture_region = Math.abs(obj_ak.progress_step) == 10 ? TextureManager.tex_region_menu_ok : TextureManager.tex_region_menu_not_ok;
	}

	/** The hint of what to do after step; step 0 by the mode's direction. */
	public void SetTutorialStepTxt(int step) {
		boolean assembling = step < 0 || step == 0 && (game_mode == GameMode.ASSEMBLING
				|| game_mode == GameMode.DISASSEMBLING_ASSEMBLING2 || game_mode == GameMode.TUTORIAL_ASSEMBLING);
		hint.setText(assembling ? ASSEMBLY_TIPS[-step] : DISASSEMBLY_TIPS[step]);
	}

	public void resize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		GLES10.glViewport(0, 0, width, height);
	}

	public void update(float deltaTime) {
		for (TouchEvent event : game.getInput().getTouchEvents())
			touch(event, new Vector2(event.x / viewWidth * WORLD_WIDTH, (1 - event.y / viewHeight) * WORLD_HEIGHT));
		// The rifle goes on under the menu: a shot's recoil still ejects and chambers.
		for (ScreenObjectGL sprite : sprites)
			sprite.update(deltaTime);
	}

	/**
	 * A touch-down goes to the topmost object that takes it, and on to those under it while they
	 * let it; its drags move what it took until that object's touch ends.
	 */
	private void touch(TouchEvent event, Vector2 p) {
		if (event.type == TouchEvent.TOUCH_DOWN) {
			List<ScreenObjectGL> held = new ArrayList<ScreenObjectGL>();
			if (isMenu) {
				for (int i = 0; i < menuButtons.size(); i++)
					if (menuButtons.get(i).getTouchableBounds().contains(p)) {
						startGame(MENU_MODES[i]);
						break;
					}
			} else {
				for (ScreenObjectGL object : touchables)
					if (object.onTouchDown(p)) {
						held.add(object);
						if (!object.allowedToInterractOtherObject)
							break;
					}
			}
			heldByPointer.put(event.pointer, held);
			lastTouch.put(event.pointer, p);
			return;
		}
		List<ScreenObjectGL> held = heldByPointer.get(event.pointer);
		if (held == null)
			return;
		Vector2 delta = new Vector2(p).sub(lastTouch.get(event.pointer));
		lastTouch.put(event.pointer, p);
		for (ScreenObjectGL object : held)
			if (object.isTouchedDown) {
				if (event.type == TouchEvent.TOUCH_UP)
					object.onTouchUp(p);
				else if (!isMenu)
					object.Move(delta);
			}
		if (event.type == TouchEvent.TOUCH_UP)
			heldByPointer.remove(event.pointer);
	}

	public void present(float deltaTime) {
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glOrthof(0, WORLD_WIDTH, 0, WORLD_HEIGHT, 1, -1);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glEnable(GLES10.GL_BLEND);
		GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		for (ScreenObjectGL sprite : sprites)
			sprite.present();
		if (isMenu)
			for (ScreenObjectGL sprite : menu)
				sprite.present();
	}
}
