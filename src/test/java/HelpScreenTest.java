import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Help, About and Credits show their text; UP/DOWN scroll it, BACK returns to the menu.
public class HelpScreenTest
{
	@Test
	public void helpAboutCreditsScrollAndGoBack() throws Exception
	{
		final GameLevel game = Phone.toMenu();
		String[] titles = { "HELP", "ABOUT", "CREDITS" };
		int[] items = { 2, 4, 5 };
		for (int i = 0; i < 3; i++)
		{
			Phone.choose(game, items[i], 4);
			assertEquals(titles[i], game.screenTitle);
			assertEquals(0, TextRenderer.scrollOffset);
			Phone.waitFor(() -> game.leftFrame >= 3);   // the text shows after the soldier
			Phone.press(Phone.DOWN);
			assertEquals(1, TextRenderer.scrollOffset);
			Phone.press(Phone.UP);
			assertEquals(0, TextRenderer.scrollOffset);
			Phone.press(Phone.RIGHT_SOFT);
			assertEquals(3, game.topScreen);
		}
	}
}
