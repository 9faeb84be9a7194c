import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Super Sniper (menu item 2): the mode-1 board on screen 6 without a briefing; twenty terrorists
// shot end on "Mission Accomplished!" (105), and OK there returns to the menu; a new game starts
// from no kills, and BACK leaves it for the menu.
public class SuperSniperTest
{
	@Test
	public void twentyKillsThenTheMenu() throws Exception
	{
		final GameLevel game = Phone.toMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 6; } });
		Scope.kill(game, 20);
		assertEquals(105, game.state);
		assertEquals(20, game.killCount);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, game.topScreen);
		while (game.selIndex != 1)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 6; } });
		assertEquals(0, game.killCount);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });
	}
}
