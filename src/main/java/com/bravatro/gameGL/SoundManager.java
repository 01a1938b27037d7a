/*
 * Holds every game sound in a public static ISound field, each loaded from the asset named after
 * the field plus ".wav". load must run before any field is read, since each field is null until
 * then; MainActivityGL calls it once, on the first surface creation. All sounds share one
 * SoundPool, so the stream cap applies to them together. If an asset is missing, AndroidSound
 * throws and load stops at that sound, leaving it and every field after it as they were.
 */
package com.bravatro.gameGL;

import android.media.SoundPool;

import com.bravatro.gameframework.AndroidSound;
import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.ISound;

/**
 * Every sound of the game as a static field, each loaded from the asset of the same name.
 */
public class SoundManager {

	/**
	 * Assigned only in load; until load runs, calling play on this field fails because it is still
	 * null.
	 */
	public static ISound attach_shyolk;
	public static ISound bullet_flyout;
	public static ISound bulletin;
	public static ISound bulletmultiin;
	public static ISound bulletout;
	public static ISound detach_shyolk;
	public static ISound ding;
	public static ISound dulnik_rotate;
	public static ISound error;
	public static ISound fire;
	public static ISound fire_dtk;
	public static ISound flag_on_position;
	public static ISound gaztube_attach;
	public static ISound gaztube_detach;
	public static ISound gaztube_preattach;
	public static ISound krishka_preattach;
	public static ISound krishka_predetach;
	public static ISound kryuchok_blocked;
	public static ISound kryuchok_fire;
	public static ISound kryuchok_open;
	public static ISound magazin_attach;
	public static ISound magazin_connect;
	public static ISound magazin_remove;
	public static ISound penal_attach;
	public static ISound penal_attdet;
	public static ISound penal_detach;
	public static ISound predohranitel_on_position;
	public static ISound pruzina_disconnect;
	public static ISound pruzina_remove;
	public static ISound rama_connect;
	public static ISound rama_reload_step1;
	public static ISound rama_reload_step2;
	public static ISound rama_remove;
	public static ISound shompol_detach_preattach;
	public static ISound shyolk_small;
	public static ISound zashyolka;
	public static ISound zatvor_attach;
	public static ISound zatvor_remove;

	/**
	 * The game is used only for its AssetManager, which AndroidSound uses to open each file.
	 */
	public static void load(IGame game) {
		// With the cap at eight, at most eight sounds play at once, and SoundPool decides which
		// stream gives way for a ninth. Each call to load builds a new pool and points every field
		// at it.
		SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
		// SoundPool.load returns at once and decodes in the background, so a sound played right
		// after load may not be ready yet.
		attach_shyolk = new AndroidSound(game, pool, "attach_shyolk.wav");
		bullet_flyout = new AndroidSound(game, pool, "bullet_flyout.wav");
		bulletin = new AndroidSound(game, pool, "bulletin.wav");
		bulletmultiin = new AndroidSound(game, pool, "bulletmultiin.wav");
		bulletout = new AndroidSound(game, pool, "bulletout.wav");
		detach_shyolk = new AndroidSound(game, pool, "detach_shyolk.wav");
		ding = new AndroidSound(game, pool, "ding.wav");
		dulnik_rotate = new AndroidSound(game, pool, "dulnik_rotate.wav");
		error = new AndroidSound(game, pool, "error.wav");
		fire = new AndroidSound(game, pool, "fire.wav");
		fire_dtk = new AndroidSound(game, pool, "fire_dtk.wav");
		flag_on_position = new AndroidSound(game, pool, "flag_on_position.wav");
		gaztube_attach = new AndroidSound(game, pool, "gaztube_attach.wav");
		gaztube_detach = new AndroidSound(game, pool, "gaztube_detach.wav");
		gaztube_preattach = new AndroidSound(game, pool, "gaztube_preattach.wav");
		krishka_preattach = new AndroidSound(game, pool, "krishka_preattach.wav");
		krishka_predetach = new AndroidSound(game, pool, "krishka_predetach.wav");
		kryuchok_blocked = new AndroidSound(game, pool, "kryuchok_blocked.wav");
		kryuchok_fire = new AndroidSound(game, pool, "kryuchok_fire.wav");
		kryuchok_open = new AndroidSound(game, pool, "kryuchok_open.wav");
		magazin_attach = new AndroidSound(game, pool, "magazin_attach.wav");
		magazin_connect = new AndroidSound(game, pool, "magazin_connect.wav");
		magazin_remove = new AndroidSound(game, pool, "magazin_remove.wav");
		penal_attach = new AndroidSound(game, pool, "penal_attach.wav");
		penal_attdet = new AndroidSound(game, pool, "penal_attdet.wav");
		penal_detach = new AndroidSound(game, pool, "penal_detach.wav");
		predohranitel_on_position = new AndroidSound(game, pool, "predohranitel_on_position.wav");
		pruzina_disconnect = new AndroidSound(game, pool, "pruzina_disconnect.wav");
		pruzina_remove = new AndroidSound(game, pool, "pruzina_remove.wav");
		rama_connect = new AndroidSound(game, pool, "rama_connect.wav");
		rama_reload_step1 = new AndroidSound(game, pool, "rama_reload_step1.wav");
		rama_reload_step2 = new AndroidSound(game, pool, "rama_reload_step2.wav");
		rama_remove = new AndroidSound(game, pool, "rama_remove.wav");
		shompol_detach_preattach = new AndroidSound(game, pool, "shompol_detach_preattach.wav");
		shyolk_small = new AndroidSound(game, pool, "shyolk_small.wav");
		zashyolka = new AndroidSound(game, pool, "zashyolka.wav");
		zatvor_attach = new AndroidSound(game, pool, "zatvor_attach.wav");
		// Only when this line is reached has every field been set; each loaded sound keeps its own
		// id in the shared pool.
		zatvor_remove = new AndroidSound(game, pool, "zatvor_remove.wav");
	}
}
