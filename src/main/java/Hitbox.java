// Stand-in, written from its callers, for the missing hit box: a rectangle that Actor.getBoxes fills.
public class Hitbox
{
	public int x, y, w, h;

	// owner: unused (the game passes null)
	public static Hitbox[] createArray(Object owner, int n)
	{
		Hitbox[] boxes = new Hitbox[n];
		for (int i = 0; i < n; i++)
		{
			boxes[i] = new Hitbox();
		}
		return boxes;
	}

	public boolean intersects(Hitbox o)
	{
		return x < o.x + o.w && o.x < x + w && y < o.y + o.h && o.y < y + h;
	}
}
