// Alias of Engine, the sound player, under the name GameLevel creates it with; owner is unused.
public class MenuItem extends Engine
{
	public MenuItem(Object owner, int slots)
	{
		super(slots);
	}
}
