/*
 * Measures and draws bitmap-font text, using per-character width tables for ASCII 33 to 126, and
 * wraps and scrolls text in a box. drawWrappedText splits text into lines that fit a width and
 * clamps the static scrollOffset to the available lines. It draws up and down arrows when there is
 * more text than fits and hands each visible line to the shared GameFont. It leaves the computed
 * lineCount and visibleLines in static fields. The constructor sets the static instance, font and
 * images, so it must run before any drawing call uses the font.
 */
import javax.microedition.lcdui.Graphics;

public class TextRenderer
{
	/**
	 * Running totals of widthsStyle1: entry i is the sum of the first i widths, e.g. 0, 5, 12, 22.
	 */
	public static final short[] glyphOffsets;

	/**
	 * Glyph widths for style 1, indexed by character code minus 33.
	 */
	public static final byte[] widthsStyle1 =
	{5, 7, 10, 9, 15, 10, 4, 7, 7, 9, 10, 4, 6, 4, 8, 9, 9, 9,
	9, 9, 9, 9, 9, 9, 9, 5, 5, 10, 10, 10, 7, 12, 9, 9, 9,
	10, 8, 8, 10, 10, 6, 7, 9, 8, 11, 10, 11, 9, 11, 9, 8, 8,
	10, 9, 14, 9, 10, 8, 6, 8, 6, 10, 9, 9, 8, 8, 8, 8, 8, 6,
	8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 7, 6, 8, 8, 12, 8,
	8, 7, 9, 6, 9, 10};

	/**
	 * Glyph widths shared by styles 0 and 2, indexed by character code minus 33.
	 */
	public static final byte[] widthsStyle0;
	/**
	 * Each entry exceeds the previous one by that character's style-0 width plus two, e.g. 0, 3
	 * (1+2), 8 (3+2), 17 (7+2).
	 */
	public static final short[] glyphLimits;

	public static TextRenderer instance = null;
	/**
	 * Index of the last line wrapped by the latest drawWrappedText call, -1 for empty text.
	 */
	public static int lineCount;
	public static int visibleLines;
	/**
	 * First line drawn by drawWrappedText; clamped there to the range 0 to lineCount -
	 * visibleLines.
	 */
	public static int scrollOffset = 0;
	public static int reserved = 0;

	public static GameFont font;
	static Sprite[] images;

	static
	{
		short[] t1 = new short[94];
		t1[1] = 5;
		t1[2] = 12;
		t1[3] = 22;
		t1[4] = 31;
		t1[5] = 46;
		t1[6] = 56;
		t1[7] = 60;
		t1[8] = 67;
		t1[9] = 74;
		t1[10] = 83;
		t1[11] = 93;
		t1[12] = 97;
		t1[13] = 103;
		t1[14] = 107;
		t1[15] = 115;
		t1[16] = 124;
		t1[17] = 133;
		t1[18] = 142;
		t1[19] = 151;
		t1[20] = 160;
		t1[21] = 169;
		t1[22] = 178;
		t1[23] = 187;
		t1[24] = 196;
		t1[25] = 205;
		t1[26] = 210;
		t1[27] = 215;
		t1[28] = 225;
		t1[29] = 235;
		t1[30] = 245;
		t1[31] = 252;
		t1[32] = 264;
		t1[33] = 273;
		t1[34] = 282;
		t1[35] = 291;
		t1[36] = 301;
		t1[37] = 309;
		t1[38] = 317;
		t1[39] = 327;
		t1[40] = 337;
		t1[41] = 343;
		t1[42] = 350;
		t1[43] = 359;
		t1[44] = 367;
		t1[45] = 378;
		t1[46] = 388;
		t1[47] = 399;
		t1[48] = 408;
		t1[49] = 419;
		t1[50] = 428;
		t1[51] = 437;
		t1[52] = 445;
		t1[53] = 455;
		t1[54] = 464;
		t1[55] = 478;
		t1[56] = 487;
		t1[57] = 497;
		t1[58] = 505;
		t1[59] = 511;
		t1[60] = 519;
		t1[61] = 525;
		t1[62] = 535;
		t1[63] = 544;
		t1[64] = 553;
		t1[65] = 561;
		t1[66] = 569;
		t1[67] = 577;
		t1[68] = 585;
		t1[69] = 593;
		t1[70] = 599;
		t1[71] = 607;
		t1[72] = 615;
		t1[73] = 619;
		t1[74] = 624;
		t1[75] = 632;
		t1[76] = 636;
		t1[77] = 648;
		t1[78] = 656;
		t1[79] = 664;
		t1[80] = 672;
		t1[81] = 680;
		t1[82] = 686;
		t1[83] = 693;
		t1[84] = 699;
		t1[85] = 707;
		t1[86] = 715;
		t1[87] = 727;
		t1[88] = 735;
		t1[89] = 743;
		t1[90] = 750;
		t1[91] = 759;
		t1[92] = 765;
		t1[93] = 774;
		glyphOffsets = t1;

		widthsStyle0 = new byte[]
		{1, 3, 7, 5, 8, 5, 1, 2, 2, 6, 5, 2, 3, 1, 4, 5, 2, 5,
		5, 5, 5, 5, 5, 5, 5, 1, 2, 4, 3, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5,
		5, 3, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
		5, 5, 3, 4, 3, 5, 5, 2, 4, 4, 4, 4, 4, 4,
		4, 4, 1, 3, 4, 1, 5, 4, 4, 4, 4, 3, 5, 4, 4, 5, 5, 5, 4, 4,
		4, 1, 4, 5};


		short[] t2 = new short[94];
		t2[1] = 3;
		t2[2] = 8;
		t2[3] = 17;
		t2[4] = 24;
		t2[5] = 34;
		t2[6] = 41;
		t2[7] = 44;
		t2[8] = 48;
		t2[9] = 51;
		t2[10] = 59;
		t2[11] = 66;
		t2[12] = 70;
		t2[13] = 75;
		t2[14] = 78;
		t2[15] = 84;
		t2[16] = 91;
		t2[17] = 96;
		t2[18] = 103;
		t2[19] = 110;
		t2[20] = 117;
		t2[21] = 124;
		t2[22] = 130;
		t2[23] = 137;
		t2[24] = 144;
		t2[25] = 151;
		t2[26] = 154;
		t2[27] = 158;
		t2[28] = 164;
		t2[29] = 169;
		t2[30] = 175;
		t2[31] = 181;
		t2[32] = 188;
		t2[33] = 195;
		t2[34] = 202;
		t2[35] = 209;
		t2[36] = 216;
		t2[37] = 223;
		t2[38] = 230;
		t2[39] = 237;
		t2[40] = 244;
		t2[41] = 249;
		t2[42] = 254;
		t2[43] = 260;
		t2[44] = 267;
		t2[45] = 274;
		t2[46] = 281;
		t2[47] = 288;
		t2[48] = 295;
		t2[49] = 302;
		t2[50] = 309;
		t2[51] = 316;
		t2[52] = 323;
		t2[53] = 330;
		t2[54] = 337;
		t2[55] = 344;
		t2[56] = 351;
		t2[57] = 358;
		t2[58] = 365;
		t2[59] = 370;
		t2[60] = 376;
		t2[61] = 381;
		t2[62] = 388;
		t2[63] = 395;
		t2[64] = 399;
		t2[65] = 405;
		t2[66] = 411;
		t2[67] = 417;
		t2[68] = 423;
		t2[69] = 429;
		t2[70] = 435;
		t2[71] = 441;
		t2[72] = 447;
		t2[73] = 450;
		t2[74] = 455;
		t2[75] = 461;
		t2[76] = 464;
		t2[77] = 471;
		t2[78] = 477;
		t2[79] = 483;
		t2[80] = 489;
		t2[81] = 495;
		t2[82] = 500;
		t2[83] = 507;
		t2[84] = 513;
		t2[85] = 519;
		t2[86] = 526;
		t2[87] = 533;
		t2[88] = 540;
		t2[89] = 546;
		t2[90] = 552;
		t2[91] = 558;
		t2[92] = 561;
		t2[93] = 567;
		glyphLimits = t2;
	}

	/**
	 * Sets static state, so the latest instance's font and images are used by every static method.
	 */
	public TextRenderer(GameFont myFont, Sprite[] myImages)
	{
		instance = this;
		images = myImages;
		TextRenderer.font = myFont;
	}

	public static void drawDialog(Graphics g, String title, String txt, int x, int y, int w, int h, int align, int style)
	{
		// Two line heights are kept back, e.g. h 150 gives 150/15 - 2 = 8 lines; at least one line
		// is kept.
		int visibleLines = h / TextRenderer.getLineHeight() - 2;

		if (visibleLines <= 0)
			visibleLines = 1;

		// The title ignores x, y and w and is centred at a fixed point.
		if (title != null)
			font.drawString(g, title, 120, 20, Graphics.HCENTER | Graphics.TOP);

		if (txt != null)
			TextRenderer.drawWrappedText(g, txt, w, visibleLines, x, y, style, align);
	}

	public static void drawWrappedText(Graphics g, String txt, int w, int visibleLines, int basicX, int basicY, int style, int align)
	{
		// Holds the index of the last line, not a count; it stays -1 for empty text.
		int lineCount = -1;
		char[] arr = txt.toCharArray();
		int textWidth = TextRenderer.getTextWidth(txt, style);
		int len = txt.length();
		int[] linesStart = new int[textWidth / w + 50];
		int[] linesWidth = new int[linesStart.length - 1];
		linesStart[0] = -1;
		int currentLineWidth = 0;
		for (int i = 0; i < len; i++)
		{
			// A word's width grows by each glyph width plus one spacing pixel; separators are not
			// counted here.
			if (arr[i] != ' ' && arr[i] != '^')
				currentLineWidth += getCharWidth(arr[i], style) + 1;

			// A space, a '^' or the last character ends a word, which is then placed on a line.
			if (i == len - 1 || arr[i] == ' ' || arr[i] == '^')
			{

				if (lineCount != -1 && (linesWidth[lineCount] == 0 || linesWidth[lineCount] + currentLineWidth + TextRenderer.getCharWidth(' ', style) * 2 <= w))
				{
					linesWidth[lineCount] += TextRenderer.getCharWidth(arr[i], style);
				}
				else
				{
					lineCount++;
				}

				linesWidth[lineCount] += currentLineWidth;
				// The end index excludes the separator, but at the last character (unless it is
				// '^') it is one past, so that character is drawn.
				linesStart[lineCount + 1] = i == len - 1 && arr[i] != '^' ? i + 1 : i;
				currentLineWidth = 0;

				// '^' forces a break, so the next word starts a new, empty line. Only the local
				// char array is changed; txt keeps its '^', which substring never includes because
				// it sits at a line boundary.
				if (arr[i] == '^' && i < len - 1)
				{
					arr[i] = ' ';
					lineCount++;
				}
			}
		}

		// Centred text is anchored at the middle of the box.
		if (align == (Graphics.TOP | Graphics.HCENTER))
			basicX += w / 2;

		// Arrows appear only when the lines exceed what fits; the down arrow sits 10 pixels below
		// the up arrow's position.
		if (lineCount > visibleLines)
		{
			g.setClip(0, 0, 240, 320);
			g.setColor(0xffffff);

			if (TextRenderer.scrollOffset < lineCount - visibleLines)
			{
				int drawX = basicX;
				int drawY = basicY + (visibleLines + 3) * getLineHeight() + 10 - 24;
				// Left-aligned text still gets its arrows centred on the box.
				if (align == (Graphics.TOP | Graphics.LEFT))
					drawX += w / 2;

				g.drawImage(GameLevel.arrowDown, drawX, drawY, Graphics.TOP | Graphics.HCENTER);
			}

			if (TextRenderer.scrollOffset > 0)
			{
				int drawX = basicX;
				int drawY = basicY + (visibleLines + 3) * getLineHeight() - 24;
				if (align == (Graphics.TOP | Graphics.LEFT))
					drawX += w / 2;

				g.drawImage(GameLevel.arrowUp, drawX, drawY, Graphics.TOP | Graphics.HCENTER);
			}
		}

		String l=null;
		StringBuffer sb = new StringBuffer(0);
		// scrollOffset is never negative and is at most lineCount - visibleLines once the text
		// fills the box; shorter text with fewer than 10 visible lines resets to the top.
		if (TextRenderer.scrollOffset < 0)
			TextRenderer.scrollOffset = 0;

		if (lineCount >= visibleLines)
		{
			if (TextRenderer.scrollOffset >= lineCount - visibleLines)
				TextRenderer.scrollOffset = lineCount - visibleLines;
		}
		else
		{
			if (visibleLines < 10)
				TextRenderer.scrollOffset = 0;
		}

		// Draws visibleLines + 1 rows starting at scrollOffset, skipping indexes past the last
		// line, each 15 pixels below the one before.
		for (int i = TextRenderer.scrollOffset; i <= TextRenderer.scrollOffset + visibleLines; i++)
		{
			if (i < lineCount + 1 && i >= 0)
			{
				sb.setLength(0);
				sb.insert(0, txt.substring(linesStart[i] + 1, linesStart[i + 1]));
				l = sb.toString();
				TextRenderer.font.drawString(g, l, basicX, basicY + (i - TextRenderer.scrollOffset) * 15, align);
			}
		}

		// Stores the results in static fields so other code can read them after drawing.
		TextRenderer.lineCount = lineCount;
		TextRenderer.visibleLines = visibleLines;
		// Restores the full 240x320 clip.
		g.setClip(0, 0, 240, 320);
	}

	public static int getLineHeight()
	{
		return 15;
	}

	/**
	 * Returns a character's width including one spacing pixel. Printable ASCII 33 to 126 uses the
	 * table for the style, with styles 0 and 2 sharing widthsStyle0, e.g. 'A' is 10 in style 1 and
	 * 6 in style 0. A space is 4, a tab 8 and anything else 0.
	 */
	public static int getCharWidth(char chr, int font)
	{
		int ret = 0;
		if (chr > 32 && chr < 127)
		{
			if (font == 0)
				ret = TextRenderer.widthsStyle0[chr - 33] + 1;

			if (font == 1)
				ret = TextRenderer.widthsStyle1[chr - 33] + 1;

			if (font == 2)
				ret = TextRenderer.widthsStyle0[chr - 33] + 1;
		}
		else
		{
			if (chr == ' ')
				ret = 4;
			if (chr == '\t')
				ret = 8;
		}
		return ret;
	}

	/**
	 * Sums getCharWidth over the string; unlike the wrapping code it adds no extra spacing pixel
	 * per glyph.
	 */
	public static int getTextWidth(String basicString, int font)
	{
		int len = 0;
		int length = basicString.length();
		for (int i = 0; i < length; i++)
			len += getCharWidth(basicString.charAt(i), font);

		return len;
	}

	/**
	 * Draws only when align is 0, 1 or 2, passing align straight to the font as its anchor; any
	 * other value draws nothing.
	 */
	public static void drawText(Graphics g, String txt, int x, int y, int align, int font)
	{
		if (align == 0)
			TextRenderer.font.drawString(g, txt, x, y, align);

		if (align == 1)
			TextRenderer.font.drawString(g, txt, x, y, align);

		if (align == 2)
			TextRenderer.font.drawString(g, txt, x, y, align);
	}

}
