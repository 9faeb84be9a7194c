import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Headless;

// Test helper: starts the MIDlet in MicroEmulator headless, as the README does, and plays it by keys.
public class Phone
{
	// MIDP key codes as MicroEmulator sends them
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static GameLevel start() throws Exception
	{
		return start("memory");
	}

	// rms: "memory", or "file" for records kept under user.home
	public static GameLevel start(String rms) throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "--rms", rms, "D3_COMMANDO_FORCEMIDlet" });
		return (GameLevel) waitFor(new Check() { public boolean ok() { return game() != null && ((BaseScreen) game()).started; } });
	}

	// from the start through the sound question (NO) and the title to the main menu
	public static GameLevel toMenu() throws Exception
	{
		final GameLevel game = start();
		waitFor(new Check() { public boolean ok() { return game.topScreen == 1; } });
		press(RIGHT_SOFT);
		press(FIRE);
		waitFor(new Check() { public boolean ok() { return game.topScreen == 3; } });
		return game;
	}

	// moves to a main-menu item and chooses it (OK runs after the confirm animation)
	public static void choose(final GameLevel game, int item, final int screen) throws Exception
	{
		while (game.selIndex != item)
			press(DOWN);
		press(FIRE);
		waitFor(new Check() { public boolean ok() { return !game.confirmAnimating && game.topScreen == screen; } });
	}

	static DisplayAccess display()
	{
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	public static GameLevel game()
	{
		DisplayAccess display = display();
		return display != null && display.getCurrent() instanceof GameLevel ? (GameLevel) display.getCurrent() : null;
	}

	// one press and release, and the game's tick that takes it
	public static void press(int key) throws Exception
	{
		BaseScreen game = game();
		int id = game == null ? 0 : game.keyId(key);
		// MicroEmulator hands key events on in a thread of its own: wait until the game has them,
		// then until the tick that took the press is over (the next one has begun)
		display().keyPressed(key);
		for (int i = 0; game != null && i < 500 && !game.down[id]; i++)
			Thread.sleep(2);
		Thread.sleep(60);
		display().keyReleased(key);
		for (int i = 0; game != null && i < 500 && (game.down[id] || game.pressedNext[id] || game.pressed[id]); i++)
			Thread.sleep(10);
	}

	public interface Check { boolean ok(); }

	public static Object waitFor(Check check) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			if (check.ok())
			{
				return game();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
