package com.bravatro.gameGL;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.SpriteDrawer;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Rectangle;

/**
 * One line of text drawn from the font atlas: ASCII 32 to 127 in 16 columns and 6 rows of equal
 * cells. The position is the left end (LEFT) or the middle (CENTER) of the line; it takes no
 * touches.
 */
public class ScreenObjectTextGL extends ScreenObjectGL {
	public enum HorizontalAlignment {
		LEFT, CENTER
	}

	public HorizontalAlignment horizontal_alignment = HorizontalAlignment.LEFT;
	String text = "";
	final float charWidth, charHeight;
	final TextureRegion[] glyphs = new TextureRegion[96];

	public ScreenObjectTextGL(IScreen screen, float x, float y, float charWidth, float charHeight) {
		super(screen, x, y, charWidth, charHeight);
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		texture_region = TextureManager.tex_region_font_comic;
		getTouchableBounds().clear();
		TextureRegion font = texture_region;
		float cellWidth = font.w_pixels / 16, cellHeight = font.h_pixels / 6;
		for (int i = 0; i < glyphs.length; i++)
			glyphs[i] = new TextureRegion(font.texture, font.x_pixels + i % 16 * cellWidth, font.y_pixels + i / 16 * cellHeight,
					cellWidth, cellHeight);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void present() {
		if (!isVisible)
			return;
		float x = position.x - (horizontal_alignment == HorizontalAlignment.CENTER ? text.length() * charWidth / 2 : 0);
		Rectangle cell = new Rectangle();
		for (int i = 0; i < text.length(); i++) {
			int index = text.charAt(i) - 32;
			if (index < 0 || index >= 96)
				continue;
			cell.set(x + i * charWidth, position.y - charHeight / 2, charWidth, charHeight);
			SpriteDrawer.draw(glyphs[index], cell, 0, position, alpha);
		}
	}
}
