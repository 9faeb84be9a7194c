import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The main menu: UP/DOWN move through the seven items in a scroll window, OK chooses one.
public class MainMenuTest
{
	@Test
	public void movesThroughTheItemsAndChoosesOne() throws Exception
	{
		GameLevel game = Phone.toMenu();
		Phone.press(Phone.UP);                   // wraps to Exit
		assertEquals(6, game.selIndex);
		assertTrue(game.firstVisible <= 6 && 6 <= game.lastVisible);
		Phone.press(Phone.DOWN);                 // and back to Start Game
		assertEquals(0, game.selIndex);
		assertEquals(0, game.firstVisible);
		Phone.choose(game, 6, 7);                // Exit asks first
	}
}
