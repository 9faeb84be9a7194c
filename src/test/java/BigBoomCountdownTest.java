/*
 * Checks that letting the mission 3 bomb countdown run out fails the mission, and that the next
 * try restarts it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigBoomCountdownTest extends BigBoom
{
	@Test
	public void theCountdownRunningOutFailsAndStartsAgainOnTheNextTry() throws Exception
	{
		start();
		game.bombCountdown = 1;                  // the last two seconds of the 60 steps
		waitFor(() -> game.state == 108);
		waitFor(() -> game.state == 106 && GameLevel.mode == 0);
		Phone.press(Phone.LEFT_SOFT);            // OK: to the menu
		playMission3();
		// Half a second into the new try, the countdown is nearly full again, not carried over.
		Thread.sleep(500);
		assertEquals(104, game.state);
		assertTrue(game.bombCountdown >= 59);
	}
}
