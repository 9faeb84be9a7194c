// Test helper for the sniper boards (modes 1 and 6): aims the scope by keys and shoots.
public class Scope
{
	static boolean playing(GameLevel game)
	{
		return game.topScreen == 6 || game.state == 104;
	}

	// Shoots terrorists until killCount reaches kills: the scope goes onto the right half of the
	// target window (x offset 6..8 of 10 in mode 1, 13..21 of 34 in mode 6) at a height where a
	// shot kills, and fires while the terrorist's bounce lets it.
	public static void kill(GameLevel game, int kills) throws Exception
	{
		boolean m6 = GameLevel.mode == 6;
		int cols = m6 ? 5 : 15;
		while (game.killCount < kills && playing(game))
		{
			int cell = game.targetCells[game.targetIndex];
			steer(game, true, cell % cols * (m6 ? 34 : 10) + (m6 ? 16 : 6), m6 ? 3 : 1);
			steer(game, false, cell / cols * (m6 ? 29 : 27) + (m6 ? 10 : 15), 3);
			if (game.bounceOffset > -10 && game.bounceOffset < 15 && !game.hintReady && game.terroristSprite.getAnimation() != 4)
				Phone.press(Phone.FIRE);
			Thread.sleep(10);
		}
	}

	// holds the arrow key until scopeX (or scopeY) is within tolerance of the target
	static void steer(GameLevel game, boolean x, int to, int tolerance) throws Exception
	{
		int d;
		while (Math.abs(d = to - (x ? game.scopeX : game.scopeY)) > tolerance && playing(game))
		{
			int key = x ? (d > 0 ? Phone.RIGHT : Phone.LEFT) : (d > 0 ? Phone.DOWN : Phone.UP);
			Phone.display().keyPressed(key);
			for (int e = d; Math.abs(e) > tolerance && e * d > 0 && playing(game); e = to - (x ? game.scopeX : game.scopeY))
				Thread.sleep(1);
			Phone.display().keyReleased(key);
			Thread.sleep(60);
		}
	}
}
