import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigBoomWinTest extends BigBoom
{
	void standing() throws Exception
	{
		waitFor(() -> game.player == null || game.player.getState() == 1);
	}

	@Test
	public void bombReachedAndWiresCutInOrderWinTheMission() throws Exception
	{
		start();
		// walk right a little at a time, stopping to shoot five times while the enemies are in view
		for (int i = 0; i < 80 && GameLevel.mode == 3; i++)
		{
			Phone.display().keyPressed(Phone.RIGHT);
			Thread.sleep(300);
			Phone.display().keyReleased(Phone.RIGHT);
			for (int shot = 0; shot < 5 && GameLevel.cameraX < 450 && GameLevel.mode == 3; shot++)
			{
				standing();
				Phone.press(Phone.FIRE);
			}
			standing();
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
