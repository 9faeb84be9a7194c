import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Mission 5 THE END GAME (unlocked here by lastUnlockedMission): the 5-wide mode-6 board; six terrorists
// shot end on "Mission Accomplished!", OK on "Jai Hind!" (107), and OK there returns to the menu.
public class EndGameTest
{
	@Test
	public void sixKillsEndOnJaiHindThenTheMenu() throws Exception
	{
		final GameLevel game = Phone.toMenu();
		game.lastUnlockedMission = 4;
		Phone.press(Phone.FIRE);                 // Start Game
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 100 && game.topScreen == 5; } });
		Phone.press(Phone.LEFT_SOFT);            // briefing OK
		Phone.press(Phone.LEFT);                 // mission select wraps to mission 5
		assertEquals(4, game.missionIndex);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 104; } });
		assertEquals(6, GameLevel.mode);
		Scope.kill(game, 6);
		assertEquals(105, game.state);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(107, game.state);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, game.topScreen);
	}
}
