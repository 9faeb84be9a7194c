/*
 * Stand-in, written from its callers, for the missing bomb flight path: pathLength points
 * relative to the thrower, an arc that rises by offset / 2 and comes
 * back down 2 * offset away, to the left (side 0) or the right (side 1). The game walks it with
 * step (10 points a frame) and continues past its end by itself.
 */
public class BombPath
{
	public int step, pathLength = 100;
	public int[] pathX = new int[pathLength], pathY = new int[pathLength];
	public int prevX, prevY;
	public boolean hidden = true;

	public BombPath(int x, int y, int offset, int side)
	{
		for (int i = 0; i < pathLength; i++)
		{
			int d = 2 * offset * i / pathLength;
			pathX[i] = x + (side == 0 ? -d : d);
			pathY[i] = y - 2 * offset * i * (pathLength - i) / (pathLength * pathLength);
		}
	}
}
