/*
 * Stand-in, written from its callers, for the missing bitmap font: glyph i draws character
 * 33 + i ('!' to '~', the order of TextRenderer.glyphOffsets); a space is 4 px, and each glyph
 * is followed by 1 px. Anchors are the Graphics ones; the plain align values 0/1/2 of
 * TextRenderer.drawText read as left, HCENTER and VCENTER.
 */
import javax.microedition.lcdui.Graphics;

public class GameFont
{
	Sprite[] glyphs;

	public static GameFont fromSprites(Sprite[] glyphs)
	{
		GameFont font = new GameFont();
		font.glyphs = glyphs;
		return font;
	}

	int charWidth(char c)
	{
		return c > 32 && c - 33 < glyphs.length ? glyphs[c - 33].w + 1 : 4;
	}

	public int stringWidth(String s)
	{
		int w = 0;
		for (int i = 0; i < s.length(); i++)
		{
			w += charWidth(s.charAt(i));
		}
		return w;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= glyphs[0].h / 2;
		else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
			y -= glyphs[0].h;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c > 32 && c - 33 < glyphs.length)
				glyphs[c - 33].draw(g, x, y, 0);
			x += charWidth(c);
		}
	}
}
