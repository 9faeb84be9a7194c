/*
 * Stand-in art and sound: writes the resource packs RP<n>.rp with blank placeholders (plain
 * filled rectangles, silence) in the format ResourcePack reads. Run by Maven at
 * generate-resources (from the project root): java src/build/PackWriter.java OUTDIR
 *
 * Pack file: flag (bit 0: 4-byte sizes, else 2), entry count (char), the sizes, one attribute
 * byte per entry, the blob length (int), the blob (the entries in order). Payload formats: see
 * ResourceLoader, Animation and BaseScreen. Entries a pack lacks are empty.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class PackWriter
{
	static final int IMAGE = 0, FRAMES = 1, FONT = 2, ANIM = 3, SOUND = 4, LEVEL = 5, TILES = 6;

	/*
	 * One row per entry, id first (pack << 10 | entry):
	 *   {id, IMAGE, w, h}
	 *   {id, FRAMES, count, w, h}          count frames of w x h, side by side in one image
	 *   {id, FONT, h}                      glyphs '!'..'~', widths from TextRenderer.widthsStyle1
	 *   {id, ANIM, frameSetId, actions, steps, ms, anchor, loop [, action, loop, first, dx, dy1, dy2]..}
	 *                                      one frame per frame of the set, each with one hit box
	 *                                      (the frame); every action shows frames 0, 1, .. for ms
	 *                                      each; anchor 0: frame top-left at the actor's position,
	 *                                      1: frame bottom centre there; loop 1: actions restart.
	 *                                      Each trailing group gives that action its own loop,
	 *                                      makes it show frames first, first + 1, .. (0: as the
	 *                                      others; a negative first: frame -first on every step;
	 *                                      frame f draws the set's frame f % count) and move dx a
	 *                                      step, dy1 a step in its first half, dy2 in its second
	 *   {id, TILES, n, w, h}               a tileset image: n tiles of w x h side by side, each a
	 *                                      shade lighter than the one before
	 *   {id, SOUND}                        0.1 s of silence (WAV)
	 *   {id, LEVEL}                        the level src/build/levels/<id>.txt in the stream
	 *                                      BaseScreen reads; its lines ('#' starts a comment):
	 *                                        setting 18 x y w h   (camera bounds)
	 *                                        map tilesetImageId tileW tileH
	 *                                        codes c1 c2 ..        (game tile code of raw 1, 2, ..)
	 *                                        grid cols rows, then one 'row' line of raw tiles a row
	 *                                          (n*v stands for n tiles of v)
	 *                                        alloc type count
	 *                                        obj type x y [value]  (types 14-17: 16 bits, 37: 3)
	 */
	static final int[][] ENTRIES = {
		// pack 2: mission 2 HOSTAGE RESCUE (mode 2): hostages (actions 1 and 3, their execution,
		// start on frame 4, which fails the mission once two are lost), scenery, HUD, tileset,
		// level
		{2048, ANIM, 2064, 26, 4, 120, 1, 0, 1, 0, 4, 0, 0, 0, 3, 0, 4, 0, 0, 0}, {2049, FRAMES, 1, 16, 16},
		{2051, FRAMES, 1, 16, 16}, {2052, FRAMES, 1, 16, 16}, {2053, FRAMES, 1, 16, 16},
		{2054, FRAMES, 1, 16, 16}, {2055, FRAMES, 1, 16, 16}, {2056, FRAMES, 1, 16, 16},
		{2057, FRAMES, 1, 8, 64}, {2061, FRAMES, 1, 48, 8}, {2062, FRAMES, 1, 24, 16},
		{2064, FRAMES, 4, 20, 30}, {2066, FRAMES, 1, 16, 16}, {2067, FRAMES, 1, 16, 16},
		{2068, FRAMES, 1, 16, 16}, {2069, FRAMES, 1, 16, 8}, {2070, FRAMES, 1, 16, 16},
		{2071, FRAMES, 1, 16, 16}, {2072, FRAMES, 1, 16, 16}, {2073, FRAMES, 1, 16, 16},
		{2074, FRAMES, 1, 16, 16}, {2087, IMAGE, 16, 16}, {2091, IMAGE, 20, 16},
		{2092, IMAGE, 240, 30}, {2093, IMAGE, 40, 24}, {2098, IMAGE, 500, 50},
		{2099, IMAGE, 16, 16}, {2100, IMAGE, 48, 16}, {2111, IMAGE, 93, 10},
		{2114, TILES, 7, 8, 8}, {2115, LEVEL},
		// pack 3: mission 3 BIG BOOM (mode 3)
		{3073, FRAMES, 1, 16, 16}, {3088, IMAGE, 64, 48}, {3097, IMAGE, 120, 60},
		{3098, IMAGE, 12, 12}, {3099, IMAGE, 12, 12}, {3100, IMAGE, 32, 16},
		{3101, IMAGE, 75, 35}, {3108, IMAGE, 24, 8}, {3109, LEVEL},
		// pack 4: the wire puzzle (mode 4)
		{4096, ANIM, 4102, 1, 6, 100, 0, 0}, {4097, ANIM, 4103, 1, 6, 100, 0, 0},
		{4098, ANIM, 4104, 1, 6, 100, 0, 0}, {4099, ANIM, 4105, 1, 6, 100, 0, 0},
		{4100, ANIM, 4106, 1, 4, 100, 0, 0}, {4101, ANIM, 4107, 1, 4, 100, 0, 0},
		{4102, FRAMES, 6, 120, 120}, {4103, FRAMES, 6, 60, 30}, {4104, FRAMES, 6, 60, 30},
		{4105, FRAMES, 6, 60, 30}, {4106, FRAMES, 4, 24, 24}, {4107, FRAMES, 4, 24, 24},
		{4108, IMAGE, 240, 320}, {4109, IMAGE, 32, 16}, {4110, IMAGE, 132, 13},
		{4115, IMAGE, 60, 20},
		// pack 5: mission 4 SUDDEN STRIKE (mode 5); 5121 swings the ropes (5149), 5139 is a mine,
		// 5151 the tileset, the others scenery
		{5121, ANIM, 5149, 1, 4, 150, 0, 1}, {5122, FRAMES, 1, 48, 24}, {5123, FRAMES, 1, 48, 24},
		{5124, FRAMES, 1, 48, 24}, {5125, FRAMES, 1, 48, 24}, {5126, FRAMES, 1, 32, 16},
		{5127, FRAMES, 1, 32, 16}, {5128, FRAMES, 1, 32, 16}, {5129, FRAMES, 1, 16, 16},
		{5130, FRAMES, 1, 16, 16}, {5131, FRAMES, 1, 16, 16}, {5132, FRAMES, 1, 16, 16},
		{5133, FRAMES, 1, 16, 16}, {5134, FRAMES, 1, 16, 16}, {5136, FRAMES, 1, 24, 16},
		{5137, FRAMES, 1, 24, 16}, {5138, FRAMES, 1, 16, 16}, {5139, FRAMES, 1, 12, 4},
		{5140, FRAMES, 1, 24, 16}, {5141, FRAMES, 1, 16, 16}, {5142, FRAMES, 1, 16, 16},
		{5143, FRAMES, 1, 16, 16}, {5144, FRAMES, 1, 16, 16}, {5145, FRAMES, 1, 16, 16},
		{5146, FRAMES, 1, 16, 16}, {5147, FRAMES, 1, 16, 16}, {5148, FRAMES, 1, 16, 16},
		{5149, FRAMES, 4, 6, 110}, {5150, FRAMES, 1, 16, 16}, {5151, IMAGE, 24, 8}, {5183, LEVEL},
		// pack 7: shared characters of modes 2, 3 and 5 (26 actions each, for action numbers up
		// to 25): 7168 blasts and the grenadiers' overlays (12 steps: the mine blast ends on
		// step 11), 7169 the commando (frame 1 fires; standing (1) loops; it jumps forward (21)
		// and up (22) and climbs ropes up (14) and down (15)), 7170 riflemen and hostage guards
		// (actions 3 and 4 hold the shooting frame 31), 7171 grenadiers (action 1 starts on the
		// throwing frame 34), 7172 chasers (40 high, as tall as the shots fly), 7173 guards;
		// images: 7185 grenade, 7187 shot (2 frames), 7188 health pickup, 7197 HUD item, 7199
		// pickup sparkle (4 frames), 7200 health bar
		{7168, ANIM, 7174, 26, 12, 100, 1, 0},
		{7169, ANIM, 7175, 26, 4, 100, 1, 0, 1, 1, 0, 0, 0, 0, 21, 0, 0, 10, -6, 6,
			22, 0, 0, 0, -6, 6, 14, 0, 0, 0, -6, -6, 15, 0, 0, 0, 6, 6},
		{7170, ANIM, 7176, 26, 3, 120, 1, 0, 3, 0, -31, 0, 0, 0, 4, 0, -31, 0, 0, 0},
		{7171, ANIM, 7177, 26, 4, 120, 1, 0, 1, 0, 34, 0, 0, 0}, {7172, ANIM, 7178, 26, 4, 100, 1, 0},
		{7173, ANIM, 7183, 26, 4, 120, 1, 0}, {7174, FRAMES, 12, 24, 24},
		{7175, FRAMES, 4, 20, 40}, {7176, FRAMES, 4, 20, 40}, {7177, FRAMES, 4, 20, 40},
		{7178, FRAMES, 4, 20, 40}, {7183, FRAMES, 4, 20, 40}, {7185, IMAGE, 8, 8},
		{7187, IMAGE, 12, 4}, {7188, IMAGE, 16, 16}, {7197, IMAGE, 16, 16}, {7199, IMAGE, 64, 16},
		{7200, IMAGE, 93, 10},
		// pack 1: mode-1 sniper board (hit effect, window halves and sill, window, broken half,
		// side columns, the view around the scope, facade tile, level)
		{1024, ANIM, 1025, 1, 3, 120, 1, 0}, {1025, FRAMES, 3, 16, 16},
		{1026, FRAMES, 1, 64, 8}, {1027, FRAMES, 1, 32, 48}, {1028, FRAMES, 1, 32, 48},
		{1029, IMAGE, 64, 56}, {1030, IMAGE, 32, 48}, {1032, IMAGE, 32, 80}, {1034, IMAGE, 32, 80},
		{1035, IMAGE, 424, 320}, {1038, IMAGE, 32, 32}, {1039, LEVEL},
		// pack 6: mode-6 sniper board (hit effect, wall edges, glass, sill, window, broken glass,
		// the view around the scope, facade tile, level)
		{6144, ANIM, 6148, 1, 3, 120, 1, 0}, {6145, FRAMES, 1, 24, 87}, {6146, FRAMES, 1, 24, 87},
		{6147, FRAMES, 1, 58, 45}, {6148, FRAMES, 3, 16, 16}, {6151, FRAMES, 1, 18, 87},
		{6152, FRAMES, 1, 64, 8}, {6153, IMAGE, 64, 60}, {6156, IMAGE, 40, 36}, {6162, IMAGE, 330, 480},
		{6164, IMAGE, 32, 32}, {6165, LEVEL},
		// pack 10: sniper actors (reload mark, rifle, terrorist, hostage, shell, crosshair),
		// hint arrows (8 x 29 x 29), bottom bar
		{10240, ANIM, 10246, 3, 5, 100, 0, 0}, {10241, ANIM, 10247, 3, 2, 100, 1, 0},
		{10242, ANIM, 10248, 5, 2, 100, 1, 0}, {10243, ANIM, 10249, 4, 2, 100, 1, 0},
		{10244, ANIM, 10250, 1, 2, 100, 0, 0}, {10245, ANIM, 10251, 2, 2, 100, 0, 0},
		{10246, FRAMES, 2, 20, 12}, {10247, FRAMES, 2, 40, 30}, {10248, FRAMES, 2, 20, 40},
		{10249, FRAMES, 2, 24, 24}, {10250, FRAMES, 2, 16, 16}, {10251, FRAMES, 2, 8, 8},
		{10252, IMAGE, 232, 29}, {10253, IMAGE, 240, 24},
		// pack 7: briefing soldier strips
		{7201, IMAGE, 200, 60}, {7202, IMAGE, 200, 100},
		// pack 11: front end
		{11264, ANIM, 11268, 4, 6, 120, 0, 0}, {11265, ANIM, 11270, 1, 8, 120, 0, 0},
		{11267, FONT, 14}, {11268, FRAMES, 6, 40, 20}, {11270, FRAMES, 8, 96, 96},
		{11273, IMAGE, 240, 320}, {11274, IMAGE, 130, 20}, {11275, IMAGE, 234, 200},
		{11277, IMAGE, 12, 8}, {11279, IMAGE, 160, 80}, {11281, IMAGE, 218, 150},
		{11283, IMAGE, 96, 96}, {11284, IMAGE, 240, 20}, {11285, IMAGE, 12, 8},
		{11286, IMAGE, 240, 320}, {11287, IMAGE, 230, 200}, {11288, IMAGE, 230, 200},
		{11289, SOUND}, {11290, SOUND}, {11291, SOUND}, {11292, SOUND}, {11293, SOUND},
		// pack 12: leave-game overlay
		{12289, IMAGE, 40, 20}, {12290, IMAGE, 160, 80}, {12291, IMAGE, 40, 20},	};

	static TreeMap<Integer, int[]> rows = new TreeMap<>();

	public static void main(String[] args) throws IOException
	{
		for (int[] e : ENTRIES)
			rows.put(e[0], e);
		new File(args[0]).mkdirs();
		for (int pack = 1; pack < 16; pack++)
		{
			SortedMap<Integer, int[]> entries = rows.subMap(pack << 10, (pack + 1) << 10);
			if (entries.isEmpty())
				continue;
			int last = entries.lastKey() & 1023;
			byte[][] data = new byte[last + 1][];
			for (int i = 0; i <= last; i++)
			{
				int[] e = rows.get(pack << 10 | i);
				data[i] = e == null ? new byte[0] : payload(e);
			}
			write(new File(args[0], "RP" + pack + ".rp"), data);
		}
	}

	static void write(File file, byte[][] data) throws IOException
	{
		int total = 0;
		for (byte[] d : data)
			total += d.length;
		boolean wide = total > 0xffff;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.write(wide ? 1 : 0);
		out.writeChar(data.length);
		for (byte[] d : data)
		{
			if (wide)
				out.writeInt(d.length);
			else
				out.writeShort(d.length);
		}
		out.write(new byte[data.length]);
		out.writeInt(total);
		for (byte[] d : data)
			out.write(d);
		out.close();
	}

	static byte[] payload(int[] e) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int pack = e[0] >> 10;
		switch (e[1])
		{
		case IMAGE:
			out.write(png(e[2], e[3], pack, 0.5f));
			break;
		case FRAMES:
		case FONT:
			int[] widths = widths(e);
			int h = e[1] == FONT ? e[2] : e[4], x = 0;
			out.writeShort(widths.length);
			for (int w : widths)
			{
				out.writeShort(x);
				out.writeShort(0);
				out.writeShort(w);
				out.writeShort(h);
				x += w;
			}
			out.write(png(x, h, pack, 0.9f));
			break;
		case ANIM:
			int[] set = rows.get(e[2]);
			int[] ws = widths(set);
			int fh = set[1] == FONT ? set[2] : set[4];
			int nf = ws.length;
			for (int g = 8; g < e.length; g += 6)
				nf = Math.max(nf, Math.abs(e[g + 2]) + e[4]);
			out.writeShort(nf);
			for (int f = 0; f < nf; f++)
			{
				int fw = ws[f % ws.length];
				int ox = e[6] == 1 ? -fw / 2 : 0, oy = e[6] == 1 ? -fh : 0;
				shorts(out, f % ws.length, ox, oy, 1, 1, ox, oy, fw, fh);
			}
			out.writeShort(e[3]);
			for (int a = 0; a < e[3]; a++)
			{
				int[] own = {a, e[7], 0, 0, 0, 0};
				for (int g = 8; g < e.length; g += 6)
					if (e[g] == a)
						own = Arrays.copyOfRange(e, g, g + 6);
				int first = own[2];
				shorts(out, own[1], e[4]);
				for (int s = 0; s < e[4]; s++)
					shorts(out, first == 0 ? s % ws.length : first < 0 ? -first : first + s, e[5], own[3],
							s < e[4] / 2 ? own[4] : own[5]);
			}
			break;
		case TILES:
			BufferedImage tiles = new BufferedImage(e[2] * e[3], e[4], BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics tg = tiles.getGraphics();
			for (int t = 0; t < e[2]; t++)
			{
				tg.setColor(Color.getHSBColor(pack / 13f, 0.6f, 0.2f + 0.6f * t / e[2]));
				tg.fillRect(t * e[3], 0, e[3], e[4]);
			}
			ImageIO.write(tiles, "png", out);
			break;
		case LEVEL:
			level(out, e[0]);
			break;
		case SOUND:
			int n = 800;   // 8 kHz, 8-bit mono
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + n));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(8000));
			out.writeInt(Integer.reverseBytes(8000));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 8));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(n));
			for (int i = 0; i < n; i++)
				out.write(128);
			break;
		}
		return bytes.toByteArray();
	}

	static void level(DataOutputStream out, int id) throws IOException
	{
		Bits settings = new Bits(), map = new Bits(), cells = new Bits(), allocs = new Bits(), objects = new Bits();
		int nSettings = 0, nAllocs = 0, nObjects = 0;
		int[] codes = {};
		for (String line : Files.readAllLines(Paths.get("src/build/levels/" + id + ".txt")))
		{
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			int[] v = {};
			for (int i = 1; i < w.length; i++)
			{
				String[] run = (w[i].contains("*") ? w[i] : "1*" + w[i]).split("\\*");
				int at = v.length;
				v = Arrays.copyOf(v, at + Integer.parseInt(run[0]));
				Arrays.fill(v, at, v.length, Integer.parseInt(run[1]));
			}
			switch (w[0])
			{
			case "setting":
				nSettings++;
				settings.put(8, v[0]);
				for (int i = 1; i < v.length; i++)
					settings.put(16, v[i]);
				break;
			case "map":
				map.put(16, 0);
				map.put(16, -1);   // the count, set from 'codes'
				map.put(16, v[0]);
				map.put(16, v[1]);
				map.put(16, v[2]);
				map.put(16, 0);
				map.put(16, 0);
				break;
			case "codes":
				codes = v;
				break;
			case "grid":
				cells.put(16, v[0]);
				cells.put(16, v[1]);
				break;
			case "row":
				for (int c : v)
					cells.put(8, c);
				break;
			case "alloc":
				nAllocs++;
				allocs.put(8, v[0]);
				allocs.put(16, v[1]);
				break;
			case "obj":
				nObjects++;
				objects.put(8, v[0]);
				objects.put(16, v[1]);
				objects.put(16, v[2]);
				if (v[0] >= 14 && v[0] <= 17)
					objects.put(16, v.length > 3 ? v[3] : 0);
				if (v[0] == 37)
					objects.put(3, v.length > 3 ? v[3] : 0);
				break;
			}
		}
		Bits all = new Bits();
		all.put(8, nSettings);
		all.append(settings);
		map.bits.set(16, 32, false);
		for (int i = 0; i < 16; i++)
			map.bits.set(16 + i, (codes.length >> (15 - i) & 1) == 1);
		all.append(map);
		for (int c : codes)
			all.put(8, c);
		all.append(cells);
		all.put(8, nAllocs);
		all.append(allocs);
		all.put(16, nObjects);
		all.append(objects);
		out.write(all.bytes());
	}

	// a bit stream written most-significant bit first
	static class Bits
	{
		java.util.BitSet bits = new java.util.BitSet();
		int length;

		void put(int n, int value)
		{
			for (int i = n - 1; i >= 0; i--)
				bits.set(length++, (value >> i & 1) == 1);
		}

		void append(Bits other)
		{
			for (int i = 0; i < other.length; i++)
				bits.set(length++, other.bits.get(i));
		}

		byte[] bytes()
		{
			byte[] b = new byte[(length + 7) / 8];
			for (int i = 0; i < length; i++)
				if (bits.get(i))
					b[i >> 3] |= 0x80 >> (i & 7);
			return b;
		}
	}

	static void shorts(DataOutputStream out, int... v) throws IOException
	{
		for (int s : v)
			out.writeShort(s);
	}

	// frame widths of a FRAMES or FONT row
	static int[] widths(int[] e) throws IOException
	{
		if (e[1] == FRAMES)
		{
			int[] w = new int[e[2]];
			Arrays.fill(w, e[3]);
			return w;
		}
		String src = new String(Files.readAllBytes(Paths.get("src/main/java/TextRenderer.java")));
		int at = src.indexOf('{', src.indexOf("widthsStyle1 ="));
		String[] values = src.substring(at + 1, src.indexOf('}', at)).split(",");
		int[] w = new int[values.length];
		for (int i = 0; i < w.length; i++)
			w[i] = Integer.parseInt(values[i].trim());
		return w;
	}

	// a w x h rectangle in the pack's colour (one hue per pack; brightness per kind)
	static byte[] png(int w, int h, int pack, float brightness) throws IOException
	{
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor(pack / 13f, 0.6f, brightness));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
