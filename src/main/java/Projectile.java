// Stand-in, written from its callers, for the missing shot: a position and a direction (0 right, 1 left).
public class Projectile
{
	public int x, y;
	public byte direction;

	public Projectile(int x, int y, byte dir)
	{
		this.x = x;
		this.y = y;
		this.direction = dir;
	}
}
