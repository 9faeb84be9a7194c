/*
 * Checks that cutting a wrong wire fails mission 3.
 */
import org.junit.Test;

public class BigBoomWireTest extends BigBoom
{
	@Test
	public void aWrongWireFails() throws Exception
	{
		start();
		GameLevel.mode = 4;                      // as touching the bomb does
		puzzle();
		// Picks '5' when '4' is right, otherwise '4'.
		Phone.press(rightKey() == '4' ? '5' : '4');
		waitFor(() -> game.state == 108);
		waitFor(() -> game.state == 106 && GameLevel.mode == 0);
	}
}
