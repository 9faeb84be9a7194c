// Stand-in for the missing font factory: the bitmap font TextRenderer2, made from a glyph frame set.
public class GameFont extends TextRenderer2
{
	public static GameFont fromSprites(Sprite[] glyphs)
	{
		GameFont font = new GameFont();
		font.glyphs = glyphs;
		return font;
	}
}
