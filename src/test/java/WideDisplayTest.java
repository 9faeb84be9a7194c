/*
 * Resizes the emulated display through MicroEmulator and calls sizeChanged, then checks the
 * unsupportedScreen flag and whether a DOWN press moves the menu selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// A display wider than 240 px stops the game with a message; it goes on once the display fits.
public class WideDisplayTest
{
	static void resize(int width) throws Exception
	{
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		// The display and paintable areas both get the new width, so the game sees one consistent
		// size.
		display.setDisplayRectangle(new Rectangle(0, 0, width, 320));
		display.setDisplayPaintable(new Rectangle(0, 0, width, 320));
		Phone.display().sizeChanged();
		Thread.sleep(300);
	}

	@Test
	public void tooWideStopsTheGameUntilItFits() throws Exception
	{
		GameLevel game = Phone.toMenu();
		resize(300);
		assertTrue(GameLevel.unsupportedScreen);
		Phone.press(Phone.DOWN);
		// DOWN is ignored while the flag is set.
		assertEquals(0, game.selIndex);          // frozen
		resize(240);
		assertTrue(!GameLevel.unsupportedScreen);
		Phone.press(Phone.DOWN);
		assertEquals(1, game.selIndex);
	}
}
