import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Mission 2 HOSTAGE RESCUE (mode 2), played from the game's start through level 2115 to its goal.
public class HostageRescueTest
{
	GameLevel game;

	// the x of the nearest living enemy on the commando's floor within a shot of x, or 0
	int target(int x)
	{
		int best = 0;
		for (int i = 0; i < game.enemies.length; i++)
			best = nearer(x, best, GameLevel.enemyHomeX[i], GameLevel.enemyHomeY[i], game.defeated[i]);
		for (int i = 0; i < game.armed.length; i++)
			best = nearer(x, best, GameLevel.spawnX[i], GameLevel.enemyVys[i], game.armed[i]);
		for (int i = 0; i < game.enemyDead.length; i++)
			best = nearer(x, best, GameLevel.walkerX[i], GameLevel.walkerY[i], game.enemyDead[i]);
		return best;
	}

	int nearer(int x, int best, int ex, int ey, boolean dead)
	{
		boolean near = !dead && ey == 264 && Math.abs(ex - x) < 170;
		return near && (best == 0 || Math.abs(ex - x) < Math.abs(best - x)) ? ex : best;
	}

	void hold(int key, int ms) throws Exception
	{
		Phone.display().keyPressed(key);
		Thread.sleep(ms);
		Phone.display().keyReleased(key);
	}

	@Test
	public void commandoFightsHisWayToTheGoal() throws Exception
	{
		game = Phone.start();
		Phone.waitFor(() -> game.topScreen == 1);
		Phone.press(Phone.RIGHT_SOFT);           // no sound
		Phone.press(Phone.FIRE);                 // title OK
		Phone.waitFor(() -> game.topScreen == 3);
		Phone.press(Phone.FIRE);                 // Start Game
		Phone.waitFor(() -> game.topScreen == 5);
		Phone.press(Phone.LEFT_SOFT);            // briefing OK
		Phone.waitFor(() -> game.state == 101);
		GameLevel.lastUnlockedMission = 1;       // mission 1 counts as won
		Phone.press(Phone.RIGHT);
		assertEquals(1, game.missionIndex);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> GameLevel.mode == 2 && game.state == 104);
		boolean hinted = false;
		// walk right; OK closes a hint, '#' reloads, and an enemy in the way is shot, turning
		// back for the one that steps out of door 1 behind the commando
		for (int i = 0; i < 1500 && game.state == 104; i++)
		{
			int x = GameLevel.playerX + GameLevel.cameraX, enemy = target(x);
			hinted |= game.active;
			if (game.active)
				Phone.press(Phone.FIRE);
			else if (game.clipAmmo == 0)
				Phone.press('#');
			else if (enemy != 0)
			{
				if ((enemy < x) != (game.player.getFacing() == 2))
					hold(enemy < x ? Phone.LEFT : Phone.RIGHT, 30);
				Phone.press(Phone.FIRE);
				Thread.sleep(250);
			}
			else
				hold(Phone.RIGHT, 100);
		}
		assertTrue(hinted);
		assertEquals(105, game.state);           // "Mission Accomplished!"
		Phone.waitFor(() -> GameLevel.lastUnlockedMission == 2); // saved by persist(1)
	}
}
