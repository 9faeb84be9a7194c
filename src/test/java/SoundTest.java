import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Sound: YES at the start plays the music, the menu item flips the label and whether sounds play.
public class SoundTest
{
	@Test
	public void startQuestionAndMenuItemTurnSoundOnAndOff() throws Exception
	{
		final GameLevel game = Phone.start();
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 1; } });
		Phone.press(Phone.LEFT_SOFT);            // YES
		assertTrue(game.soundEnabled);
		assertEquals(0, game.lastSoundId);       // the looping music
		assertEquals("Sound-On", game.items[3]);
		Phone.press(Phone.FIRE);                 // OK on the title stops it
		assertEquals(-1, game.lastSoundId);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });

		Phone.choose(game, 3, 3);
		assertEquals("Sound-Off", game.items[3]);
		assertEquals(3, game.selIndex);
		game.playSound(3);                       // a shot plays nothing now
		assertEquals(-1, game.lastSoundId);
		Phone.choose(game, 3, 3);
		assertEquals("Sound-On", game.items[3]);
		game.playSound(3);
		assertEquals(3, game.lastSoundId);
	}
}
