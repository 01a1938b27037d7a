/*
 * Loads seven image files as Texture objects and carves them into named TextureRegion pieces kept
 * in public static fields, so any drawing code can reach a sprite through the class alone.
 * CreateTextures must run first with the game handle; until then every texture and region field is
 * null. reload later calls reload on the same seven textures, guarded by isLoaded, and does not
 * reassign any field, so the region objects built by CreateTextures stay the ones in use. All
 * state is static, so there is a single shared set of textures and regions.
 */
package com.bravatro.gameGL;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;

public class TextureManager {
	
	public static TextureRegion tex_region_font_comic;
	
	public static TextureRegion tex_region_game_background;
	
	public static TextureRegion tex_region_menu_background;
	
	/**
	 * Results-screen regions, every one cut from results_tex_map in CreateTextures; the small
	 * medal variants all share the same 128 by 128 size arguments.
	 */
	public static TextureRegion tex_region_results_no;
	public static TextureRegion tex_region_results_bad;
	public static TextureRegion tex_region_results_bad_small;
	public static TextureRegion tex_region_results_bronze_small;
	public static TextureRegion tex_region_results_silver_small;
	public static TextureRegion tex_region_results_gold_small;
	public static TextureRegion tex_region_results_bronze;
	public static TextureRegion tex_region_results_silver;
	public static TextureRegion tex_region_results_gold;
	public static TextureRegion tex_region_results_record_table;
	public static TextureRegion tex_region_results_share_records;
	public static TextureRegion tex_region_results_global_records_on;
	public static TextureRegion tex_region_results_global_records_off;
	public static TextureRegion tex_region_results_achievements_on;
	public static TextureRegion tex_region_results_achievements_off;
	public static TextureRegion tex_region_results_google_plus_sign_in;
	public static TextureRegion tex_region_results_google_plus_sign_out;
	
	/**
	 * Weapon part regions, every one cut from ak74_tex_map.
	 */
	public static TextureRegion tex_region_ak;
	public static TextureRegion tex_region_ak_boyok;
	public static TextureRegion tex_region_ak_penal;
	public static TextureRegion tex_region_ak_shompol;
	public static TextureRegion tex_region_ak_zatvor;
	public static TextureRegion tex_region_ak_pruzina;
	public static TextureRegion tex_region_ak_krishka_up;
	public static TextureRegion tex_region_ak_krishka_down;
	public static TextureRegion tex_region_ak_magazin;
	public static TextureRegion tex_region_ak_dulnik_frames;
	public static TextureRegion tex_region_ak_korobka;
	public static TextureRegion tex_region_ak_down;
	public static TextureRegion tex_region_ak_pruzina_up;
	public static TextureRegion tex_region_ak_pruzina_down;
	
	public static TextureRegion tex_region_ak_predohranitel;
	public static TextureRegion tex_region_ak_zashyolka;
	public static TextureRegion tex_region_ak_kurok;
	public static TextureRegion tex_region_ak_flag;
	
	public static TextureRegion tex_region_ak_bullet;
	public static TextureRegion tex_region_ak_bullet_shell;
	public static TextureRegion tex_region_ak_bullet_box;
	public static TextureRegion tex_region_ak_flame;
	
	public static TextureRegion tex_region_ak_zoom_tutorial;
	
	/**
	 * Menu regions, cut from menu_tex_map except tex_region_menu_info_bckgrnd, which covers the
	 * whole info_tex_map texture.
	 */
	public static TextureRegion tex_region_menu_background_transparent_black;
	public static TextureRegion tex_region_menu_calibration_x_axis;
	public static TextureRegion tex_region_menu_calibration_y_axis;
	public static TextureRegion tex_region_menu_exit;
	public static TextureRegion tex_region_menu_next;
	public static TextureRegion tex_region_menu_resume;
	public static TextureRegion tex_region_menu_ok;
	public static TextureRegion tex_region_menu_not_ok;
	public static TextureRegion tex_region_menu_restart;
	public static TextureRegion tex_region_menu_settings;
	public static TextureRegion tex_region_menu_records;
	public static TextureRegion tex_region_menu_info;
	public static TextureRegion tex_region_menu_btn_plus1;
	public static TextureRegion tex_region_menu_btn;
	public static TextureRegion tex_region_menu_btn_assembling;
	public static TextureRegion tex_region_menu_btn_disassembling;
	public static TextureRegion tex_region_menu_btn_disassembling_assembling;
	public static TextureRegion tex_region_menu_help_arrow;
	public static TextureRegion tex_region_menu_info_bckgrnd;
	
	/**
	 * These weapon menu buttons are cut from results_tex_map, not menu_tex_map, so edits to that
	 * image file must keep their areas in place too.
	 */
	public static TextureRegion tex_region_menu_rpk74_btn;
	public static TextureRegion tex_region_menu_makar_btn;
	public static TextureRegion tex_region_menu_svd_btn;
	public static TextureRegion tex_region_menu_pkm_btn;
	public static TextureRegion tex_region_menu_tt_btn;
	public static TextureRegion tex_region_menu_ak3d_btn;
	
	/**
	 * Package-private textures that hold the image data behind every region; each is built from an
	 * asset file name in CreateTextures and reloaded as a group by reload.
	 */
	static Texture font;
	static Texture game_background;
	static Texture menu_background;
	
	static Texture ak74_tex_map;
	static Texture menu_tex_map;
	static Texture results_tex_map;
	static Texture info_tex_map;
	
	/**
	 * Starts false, and CreateTextures never sets it. Since this class never sets it back to
	 * false, reload does its work at most once unless other code clears the flag.
	 */
	public static boolean isLoaded = false;
	
	/**
	 * Builds the seven textures first, then the regions, because each region constructor is given
	 * a texture that must already exist. Calling this again puts new texture and region objects
	 * into every field, replacing the earlier ones.
	 */
	public static void CreateTextures(IGame game) {
		font = new Texture(game, "font.png");
		game_background = new Texture(game, "game-background.png");
		menu_background = new Texture(game, "menu-background.png");
		ak74_tex_map = new Texture(game, "ak74-tex-map.png");
		menu_tex_map = new Texture(game, "menu-tex-map.png");
		results_tex_map = new Texture(game, "results-tex-map.png");
		info_tex_map = new Texture(game, "info.png");
		
		// The one-argument constructor is used here and for the menu and info backgrounds, so
		// these regions span their whole texture instead of a numbered area.
		tex_region_font_comic = new TextureRegion(font);
		
		// The integers after the texture pick the region's area inside the image; if the image
		// file's layout changes, these numbers must change with it.
		tex_region_game_background = new TextureRegion(game_background, 0, 0, 1000, 1000);
		
		tex_region_menu_background = new TextureRegion(menu_background);
		
		// The on and off variants are paired by equal size arguments: achievements_on at 9, 752
		// and achievements_off at 10, 536 both pass 200, 200, as do the two global records
		// regions.
		tex_region_results_no = new TextureRegion(results_tex_map, 1, 131, 128, 128);
		tex_region_results_bad = new TextureRegion(results_tex_map, 8, 274, 256, 256);
		tex_region_results_bad_small = new TextureRegion(results_tex_map, 383, 0, 128, 128);
		tex_region_results_bronze_small = new TextureRegion(results_tex_map, 256, 0, 128, 128);
		tex_region_results_silver_small = new TextureRegion(results_tex_map, 0, 0, 128, 128);
		tex_region_results_gold_small = new TextureRegion(results_tex_map, 128, 0, 128, 128);
		tex_region_results_bronze = new TextureRegion(results_tex_map, 608, 7, 200, 374);
		tex_region_results_silver = new TextureRegion(results_tex_map, 818, 6, 200, 383);
		tex_region_results_gold = new TextureRegion(results_tex_map, 403, 8, 200, 374);
		tex_region_results_share_records = new TextureRegion(results_tex_map, 548, 425, 228, 241);
		tex_region_results_global_records_on = new TextureRegion(results_tex_map, 813, 655, 200, 200);
		tex_region_results_global_records_off = new TextureRegion(results_tex_map, 808, 430, 200, 200);
		tex_region_results_achievements_on = new TextureRegion(results_tex_map, 9, 752, 200, 200);
		tex_region_results_achievements_off = new TextureRegion(results_tex_map, 10, 536, 200, 200);
		tex_region_results_google_plus_sign_in = new TextureRegion(results_tex_map, 286, 286, 62, 61);
		tex_region_results_google_plus_sign_out = new TextureRegion(results_tex_map, 286, 361, 62, 61);
		
		// Weapon buttons come in two sizes here: 150 by 150 for rpk74, makar and pkm, 130 by 130
		// for svd and tt, and 256 by 256 for ak3d.
		tex_region_menu_rpk74_btn = new TextureRegion(results_tex_map, 236, 590, 150, 150);
		tex_region_menu_makar_btn = new TextureRegion(results_tex_map, 235, 746, 150, 150);
		tex_region_menu_svd_btn = new TextureRegion(results_tex_map, 274, 448, 130, 130);
		tex_region_menu_pkm_btn = new TextureRegion(results_tex_map, 390, 747, 150, 150);
		tex_region_menu_tt_btn = new TextureRegion(results_tex_map, 409, 448, 130, 130);
		tex_region_menu_ak3d_btn = new TextureRegion(results_tex_map, 550, 676, 256, 256);
		
		// Regions from menu_tex_map; the four wide button variants from tex_region_menu_btn to
		// tex_region_menu_btn_disassembling_assembling all pass 300, 150 as their size.
		tex_region_menu_background_transparent_black = new TextureRegion(menu_tex_map, 260, 573, 96, 96);
		tex_region_menu_calibration_x_axis = new TextureRegion(menu_tex_map, 717, 456, 300, 300);
		tex_region_menu_calibration_y_axis = new TextureRegion(menu_tex_map, 400, 463, 300, 300);
		tex_region_menu_exit = new TextureRegion(menu_tex_map, 1, 508, 256, 256);
		tex_region_menu_next = new TextureRegion(menu_tex_map, 300, 299, 150, 150);
		tex_region_menu_resume = new TextureRegion(menu_tex_map, 615, 302, 150, 150);
		tex_region_menu_ok = new TextureRegion(menu_tex_map, 906, 318, 100, 100);
		tex_region_menu_not_ok = new TextureRegion(menu_tex_map, 782, 318, 100, 100);
		tex_region_menu_restart = new TextureRegion(menu_tex_map, 453, 300, 150, 150);
		tex_region_menu_settings = new TextureRegion(menu_tex_map, 292, 804, 204, 204);
		tex_region_menu_records = new TextureRegion(menu_tex_map, 494, 764, 256, 256);
		tex_region_menu_info = new TextureRegion(menu_tex_map, 5, 765, 256, 256);
		tex_region_menu_btn_plus1 = new TextureRegion(menu_tex_map, 758, 763, 256, 256);
		tex_region_menu_btn = new TextureRegion(menu_tex_map, 0, 0, 300, 150);
		tex_region_menu_btn_assembling = new TextureRegion(menu_tex_map, 0, 151, 300, 150);
		tex_region_menu_btn_disassembling = new TextureRegion(menu_tex_map, 309, 1, 300, 150);
		tex_region_menu_btn_disassembling_assembling = new TextureRegion(menu_tex_map, 626, 2, 300, 150);
		tex_region_menu_help_arrow = new TextureRegion(menu_tex_map, 352, 168, 412, 103);
		
		tex_region_menu_info_bckgrnd = new TextureRegion(info_tex_map);
		
		// Regions from ak74_tex_map; tex_region_ak is by far the largest at 363 by 1573, and the
		// remaining part regions sit in other areas of the same image.
		tex_region_ak = new TextureRegion(ak74_tex_map, 2, 2, 363, 1573);
		tex_region_ak_down = new TextureRegion(ak74_tex_map, 744, 910, 59, 91);
		tex_region_ak_pruzina_down = new TextureRegion(ak74_tex_map, 968, 951, 25, 547);
		tex_region_ak_pruzina_up = new TextureRegion(ak74_tex_map, 924, 951, 25, 547);
		tex_region_ak_boyok = new TextureRegion(ak74_tex_map, 688, 905, 36, 119);
		// A 1012 by 147 strip near the bottom of the atlas, wider than any other AK region.
		tex_region_ak_dulnik_frames = new TextureRegion(ak74_tex_map, 2, 1899, 1012, 147);
		tex_region_ak_flag = new TextureRegion(ak74_tex_map, 0, 1672, 73, 87);
		tex_region_ak_korobka = new TextureRegion(ak74_tex_map, 544, 688, 51, 626);
		tex_region_ak_krishka_up = new TextureRegion(ak74_tex_map, 639, 0, 126, 860);
		tex_region_ak_krishka_down = new TextureRegion(ak74_tex_map, 762, 0, 126, 860);
		tex_region_ak_kurok = new TextureRegion(ak74_tex_map, 0, 1605, 128, 49);
		tex_region_ak_magazin = new TextureRegion(ak74_tex_map, 356, 1641, 644, 236);
		tex_region_ak_penal = new TextureRegion(ak74_tex_map, 839, 910, 30, 134);
		tex_region_ak_predohranitel = new TextureRegion(ak74_tex_map, 417, 964, 80, 376);
		tex_region_ak_pruzina = new TextureRegion(ak74_tex_map, 537, 2, 66, 608);
		tex_region_ak_shompol = new TextureRegion(ak74_tex_map, 902, 2, 19, 642);
		tex_region_ak_zashyolka = new TextureRegion(ak74_tex_map, 0, 1797, 79, 33);
		tex_region_ak_zatvor = new TextureRegion(ak74_tex_map, 422, 2, 80, 620);
		// Bullet and bullet shell pass the same 18 by 99 size, differing only in position within
		// the atlas.
		tex_region_ak_bullet = new TextureRegion(ak74_tex_map, 837, 1086, 18, 99);
		tex_region_ak_bullet_shell = new TextureRegion(ak74_tex_map, 869, 1091, 18, 99);
		tex_region_ak_bullet_box = new TextureRegion(ak74_tex_map, 677, 1049, 131, 160);
		tex_region_ak_flame = new TextureRegion(ak74_tex_map, 392, 1381, 500, 150);
		
		tex_region_ak_zoom_tutorial = new TextureRegion(ak74_tex_map, 678, 1229, 150, 103);
	}
	
	/**
	 * Calls reload on each of the seven textures, leaving every region field untouched. It needs
	 * CreateTextures to have run first; otherwise the texture fields are null and the first call
	 * throws a NullPointerException.
	 */
	public static void reload() {
		// With the flag already true the call does nothing, so repeated calls cost nothing after
		// one successful pass.
		if(!isLoaded) {
			font.reload();
			game_background.reload();
			menu_background.reload();
			ak74_tex_map.reload();
			menu_tex_map.reload();
			results_tex_map.reload();
			info_tex_map.reload();
			// Set only after all seven reloads return; if one of them throws, the flag stays false
			// and the next call runs the whole sequence again from font onward, including textures
			// that were already reloaded.
			isLoaded = true;
		}
	}
}
