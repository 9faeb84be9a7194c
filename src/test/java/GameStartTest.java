import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The MIDlet started in MicroEmulator walks from the splash to the main menu.
public class GameStartTest
{
	@Test
	public void splashSoundQuestionTitleThenMainMenu() throws Exception
	{
		final GameLevel game = Phone.start();
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 1; } });
		assertEquals(240, game.getWidth());
		assertEquals(320, game.getHeight());
		Phone.press(Phone.RIGHT_SOFT);           // NO
		assertEquals(2, game.topScreen);
		Phone.press(Phone.FIRE);                 // OK on the title
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });
		assertEquals(7, game.size());
		assertEquals("Sound-Off", game.items[3]);
	}
}
