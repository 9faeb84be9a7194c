import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Pause: the phone pausing the MIDlet, or the right soft key in play, opens the leave-game
// overlay and stops the game; OK resumes, BACK leaves to the menu. Resuming on the title replays
// the music when sound is on.
public class PauseTest
{
	@Test
	public void overlayStopsPlayUntilResumedOrLeft() throws Exception
	{
		final GameLevel game = Phone.start();
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 1; } });
		Phone.press(Phone.LEFT_SOFT);            // YES: the music plays on the title
		long played = game.lastSoundTime;
		Thread.sleep(1100);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue(game.lastSoundTime > played); // played again
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });

		Phone.choose(game, 0, 5);                // mission 1
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 104 && game.gameRunning; } });
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(110, game.state);
		int bounce = game.bounceOffset;
		Thread.sleep(500);
		assertEquals(bounce, game.bounceOffset); // stopped
		Phone.press(Phone.LEFT_SOFT);            // resume
		assertEquals(104, game.state);
		Thread.sleep(300);
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(110, game.state);
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(110, game.state);
		Phone.press(Phone.RIGHT_SOFT);           // leave
		assertEquals(3, game.topScreen);
	}
}
