/*
 * Loads entries from numbered pack files: the bits of an id above the low ten pick the pack and
 * the low ten bits index an entry in it. Every accessor calls ensurePack first, so callers may
 * pass full ids. ensurePack replaces any loaded pack by reading the new pack's header and, for
 * packs opened through openPack, its whole data block into memoryData. Entry sizes and attributes
 * come from the parsed tables, and an entry's bytes start at the sum of the sizes before it.
 * currentPack is static and shared by all instances, while the tables belong to each instance.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack
{
	protected static int currentPack = -1;
	protected boolean inMemory, hasExtraData;
	protected int[] sizes;
	protected byte[] memoryData;
	protected byte[] attributes;
	
	private static StringBuffer pathBuilder = new StringBuffer(8);

	public Image loadImage(int id, byte[] buffer)
	{
		ensurePack(id);
		
		// Keeps only the entry index; ensurePack has already switched to the pack named in the
		// high bits.
		id &= 1023;
		
		byte[] data = getData(id);
		
		int offset = getOffset(id);
		
		// patchData runs on the same bytes at this offset both before and after the image is built
		// from them.
		ResourceLoader.patchData(data, offset, buffer);
		
		Image img = ResourceLoader.createImage(data, offset, sizes[id]);
		ResourceLoader.patchData(data, offset, buffer);
		
		return img;
	}

	public byte[] readFrame(int id)
	{
		ensurePack(id);

		// strip pack id
		id &= 1023;

		ResourceLoader.collectGarbage();

		byte[] data = new byte[sizes[id]];

		if (inMemory)
		{
			System.arraycopy(memoryData, getOffset(id), data, 0, data.length);
		}
		else
		{
			readInto(id, data);
		}

		return data;
	}

	/**
	 * Reads one entry from its own file, '/RP<pack>part<id>.rp'; any read error becomes a
	 * RuntimeException, and the stream is closed either way.
	 */
	protected void readInto(int id, byte[] data)
	{
		DataInputStream in = openResource(buildPath(currentPack, id));

		try
		{
			in.readFully(data, 0, data.length);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex.toString());
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public DataInputStream openStream(int id)
	{
		ensurePack(id);
		id &= 1023;

		return ResourceLoader.openStream(getData(id), getOffset(id), sizes[id]);
	}

	public int getOffset(int id)
	{
		ensurePack(id);
		id &= 1023;

		int offset = 0;

		if (inMemory)
		{
			// Sums the sizes of all earlier entries, e.g. sizes {100, 40, 7} give offset 140 for
			// index 2; when entries are read one by one, each array starts at 0.
			while (--id >= 0)
			{
				offset += sizes[id];
			}
		}

		return offset;
	}

	public byte getAttribute(int id)
	{
		ensurePack(id);
		return attributes[id & 1023];
	}

	public byte[] getData(int id)
	{
		ensurePack(id);
		if (inMemory)
		{
			return memoryData;
		}
		else
		{
			return readFrame(id);
		}
	}

	public void ensurePack(int id)
	{
		// Pack 0 (ids below 1024) and the pack already loaded leave the state untouched.
		int pack = id >> 10;

		if (pack == 0 || pack == currentPack)
		{
			return;
		}

		unload();

		if (pack > 0)
		{
			DataInputStream in = null;
			try
			{
				ResourceLoader.collectGarbage();
				in = openPack(pack);
				if (in != null)
				{
					parseHeader(in);
					in.close();
					in = null;
				}
				ResourceLoader.collectGarbage();
				ResourceLoader.collectGarbage();
			}
			catch (Exception ex)
			{
			}

			// currentPack is set even if opening or parsing failed, so later calls for this pack
			// do not retry the load.
			currentPack = pack;
		}
	}

	void onReset()
	{
	}

	public boolean parseHeader(DataInputStream in)
	{
		unload();
		// currentPack stays 0 while parsing; ensurePack stores the real pack number afterwards.
		currentPack = 0;
		try
		{
			// The low bit of the first byte chooses the size width: 0 gives 2 bytes, 1 gives 4.
			int width = (1 + (in.read() & 1)) << 1;
			char count = in.readChar ();
			byte[] sizesData = new byte[width * count];
			in.readFully(sizesData);

			int offset = 0;

			sizes = new int[count];
			int dataSize = 0;
			for (int i = 0; i < sizes.length; ++i)
			{
				// Sizes are big-endian: with width 2, bytes 0x01 0x2C give 300.
				for (int j = width - 1; j >= 0; --j)
				{
					sizes[i] |= (0xff & sizesData[offset++]) << (j << 3);
				}
				dataSize += sizes[i];
			}

			attributes = new byte[count];
			in.readFully(attributes);

			if (hasExtraData)
			{
				memoryData = new byte[in.readInt()];
				in.readFully(memoryData);
			}
			return true;
		}
		catch (Exception ex)
		{
			unload();
			return false;
		}
	}

	public void unload()
	{
		sizes = null;
		attributes = null;
		memoryData = null;
		currentPack = -1;
		onReset();
		ResourceLoader.collectGarbage();
	}

	public DataInputStream openResource(String name)
	{
		InputStream res = getClass().getResourceAsStream(name);
		if (res != null)
		{
			return new DataInputStream(res);
		}
		return null;
	}

	public DataInputStream openPack(int pack)
	{
		inMemory = hasExtraData = true;
		return openResource(buildPath(pack, -1));
	}

	protected String buildPath(int pack, int part)
	{
		return buildPath(pack, part, null);
	}

	protected String buildPath(int pack, int part, String ext)
	{
		// pathBuilder is static and reused, so the path is built in place as
		// '/RP<pack>[part<part>].<ext>', with ext defaulting to 'rp', and copied into a new String
		// before returning.
		pathBuilder.setLength(0);
		pathBuilder.append('/');
		pathBuilder.append("RP");
		BaseScreen.appendNumber(pathBuilder, pack);

		if (part != -1)
		{
			pathBuilder.append("part");
			BaseScreen.appendNumber(pathBuilder, part);
		}
		pathBuilder.append('.');

		if (ext == null)
		{
			ext = "rp";
		}

		pathBuilder.append(ext);
		return pathBuilder.toString();
	}
}
