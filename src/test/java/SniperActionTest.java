import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Mission 1 SNIPER ACTION: Start Game, the briefing and mission select (OK) and the loading bar
// lead to the 15-wide mode-1 board; six terrorists shot end on "Mission Accomplished!" (105)
// with mission 2 unlocked.
public class SniperActionTest
{
	@Test
	public void sixKillsAccomplishTheMission() throws Exception
	{
		final GameLevel game = Phone.toMenu();
		Phone.press(Phone.FIRE);                 // Start Game
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 100 && game.topScreen == 5; } });
		Phone.press(Phone.LEFT_SOFT);            // briefing OK
		Phone.press(Phone.LEFT_SOFT);            // mission select OK
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 104; } });
		assertEquals(1, GameLevel.mode);
		Scope.kill(game, 6);
		assertEquals(105, game.state);
		Phone.waitFor(() -> GameLevel.lastUnlockedMission == 1); // saved by persist(1)
	}
}
