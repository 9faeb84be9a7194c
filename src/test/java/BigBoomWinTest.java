import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigBoomWinTest extends BigBoom
{
	void standing() throws Exception
	{
		waitFor(() -> game.player == null || game.player.getState() == 1);
	}

	// a living rifleman, grenadier or chaser within reach of the commando's shots, which fly out to x 230 on screen
	boolean enemyInReach()
	{
		return !game.defeated[0] && GameLevel.enemyHomeX[0] - GameLevel.cameraX < 230
			|| !game.armed[0] && GameLevel.spawnX[0] - GameLevel.cameraX < 230
			|| !game.chaserDead[0] && GameLevel.flyerX[0] - GameLevel.cameraX < 230;
	}

	@Test
	public void bombReachedAndWiresCutInOrderWinTheMission() throws Exception
	{
		start();
		// walk right until an enemy comes within reach, and shoot it before walking on
		for (int i = 0; i < 80 && GameLevel.mode == 3; i++)
		{
			standing();
			if (enemyInReach())
				Phone.press(Phone.FIRE);
			else
			{
				Phone.display().keyPressed(Phone.RIGHT);
				waitFor(() -> enemyInReach() || GameLevel.mode != 3);
				Phone.display().keyReleased(Phone.RIGHT);
			}
		}
		assertEquals(104, game.state);
		puzzle();
		for (int cuts = 1; cuts <= 3; cuts++)
		{
			final int done = cuts;
			Phone.press(rightKey());
			waitFor(() -> cut() == done);
		}
		assertEquals(105, game.state);
		Phone.waitFor(() -> GameLevel.lastUnlockedMission == 3); // saved by persist(1)
	}
}
