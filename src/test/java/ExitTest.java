import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Exit asks first: NO returns to the menu, YES destroys the MIDlet.
public class ExitTest
{
	@Test
	public void noReturnsYesQuits() throws Exception
	{
		final GameLevel game = Phone.toMenu();
		Phone.choose(game, 6, 7);
		Phone.press(Phone.RIGHT_SOFT);           // NO
		assertEquals(3, game.topScreen);
		Phone.choose(game, 6, 7);
		Phone.press(Phone.LEFT_SOFT);            // YES
		Phone.waitFor(new Phone.Check() { public boolean ok() { return !(MIDletBridge.getCurrentMIDlet() instanceof D3_COMMANDO_FORCEMIDlet); } });
		assertNull(Phone.game());
	}
}
