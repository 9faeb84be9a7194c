/*
 * Stand-in, written from its callers, for the missing animation data class: frames (a frame-set
 * image placed at an offset from the actor's anchor, with hit boxes) and actions (sequences of
 * frames with a duration and a motion each). Only the loader builds one; setFrames binds the
 * frame set it was made for.
 *
 * Payload, all 16-bit big-endian:
 *   frames   n, n x {sprite, ox, oy, groups, groups x {boxes, boxes x {x, y, w, h}}}
 *            (sprite: index in the frame set; ox, oy and boxes relative to the anchor)
 *   actions  n, n x {loop, steps, steps x {frame, ms, dx, dy}}
 *            (loop 1: the action restarts when it ends; dx, dy: motion per update)
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Animation
{
	Sprite[] sprites;
	short[][] frames;       // per frame: sprite, ox, oy
	short[][][] boxes;      // per frame, per group: x, y, w, h of each box
	boolean[] loops;        // per action
	short[][] steps;        // per action: frame, ms, dx, dy of each step

	Animation(DataInputStream in) throws IOException
	{
		int n = in.readShort();
		frames = new short[n][];
		boxes = new short[n][][];
		for (int f = 0; f < n; f++)
		{
			frames[f] = read(in, 3);
			boxes[f] = new short[in.readShort()][];
			for (int g = 0; g < boxes[f].length; g++)
			{
				boxes[f][g] = read(in, in.readShort() * 4);
			}
		}
		n = in.readShort();
		loops = new boolean[n];
		steps = new short[n][];
		for (int a = 0; a < n; a++)
		{
			loops[a] = in.readShort() != 0;
			steps[a] = read(in, in.readShort() * 4);
		}
	}

	static short[] read(DataInputStream in, int n) throws IOException
	{
		short[] v = new short[n];
		for (int i = 0; i < n; i++)
		{
			v[i] = in.readShort();
		}
		return v;
	}

	public void setFrames(Sprite[] sprites)
	{
		this.sprites = sprites;
	}

	Sprite sprite(int frame)
	{
		return sprites[frames[frame][0]];
	}

	public int getFrameWidth(int frame)
	{
		return sprite(frame).w;
	}

	public int getFrameHeight(int frame)
	{
		return sprite(frame).h;
	}

	public int getWidth(int frame)
	{
		return getFrameWidth(frame);
	}

	public int getHeight(int frame)
	{
		return getFrameHeight(frame);
	}
}
