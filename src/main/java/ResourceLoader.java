/*
 * Stand-in, written from its callers (the game and ResourcePack), for the missing static access
 * to the game's resources. All reads go through one shared ResourcePack (only one pack is resident at
 * a time). A resource id is pack << 10 | entry.
 *
 * Entry payloads (written by src/build/PackWriter.java):
 *   image      PNG bytes
 *   frame set  n:short, n x {x, y, w, h}:short (frame rectangles in the image), then PNG bytes
 *   animation  see Animation
 *   level      see BaseScreen
 *   sound      WAV bytes
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{
	static ResourcePack pack = new ResourcePack();

	public static Image getImage(int id)
	{
		return pack.loadImage(id, null);
	}

	public static Sprite[] loadFrames(int id)
	{
		try
		{
			DataInputStream in = pack.openStream(id);
			Sprite[] frames = new Sprite[in.readShort()];
			for (int i = 0; i < frames.length; i++)
			{
				Sprite f = frames[i] = new Sprite();
				f.x = in.readShort();
				f.y = in.readShort();
				f.w = in.readShort();
				f.h = in.readShort();
			}
			byte[] png = new byte[in.available()];
			in.readFully(png);
			Image image = createImage(png, 0, png.length);
			for (int i = 0; i < frames.length; i++)
			{
				frames[i].image = image;
			}
			return frames;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public static Animation loadAnimation(int id)
	{
		try
		{
			return new Animation(pack.openStream(id));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	// drops the resident pack; what was built from it stays
	public static void release()
	{
		pack.unload();
	}

	// nothing in the packs is hidden, so there is nothing to patch
	public static void patchData(byte[] data, int offset, byte[] buffer)
	{
	}

	public static Image createImage(byte[] data, int offset, int length)
	{
		return Image.createImage(data, offset, length);
	}

	public static DataInputStream openStream(byte[] data, int offset, int length)
	{
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}

	public static void collectGarbage()
	{
		System.gc();
	}
}
