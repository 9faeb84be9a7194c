import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

// The campaign: briefing, mission select (locked missions stay shut), loading, play, "Mission
// Accomplished!" and the next mission's select screen, even after Super Sniper; the win is saved
// and a fresh run of the game offers the next mission.
public class CampaignTest
{
	@Test
	public void winSavedInOneRunUnlocksTheNextMissionInAFreshRun() throws Exception
	{
		File home = Files.createTempDirectory("rms").toFile();
		System.setProperty("user.home", home.getPath());
		final GameLevel game = Phone.start("file");
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 1; } });
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });
		Phone.choose(game, 1, 6);                // Super Sniper, then BACK
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.topScreen == 3; } });

		Phone.choose(game, 0, 5);                // Start Game: the briefing, BACK leaves it
		assertEquals(100, game.state);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(3, game.topScreen);
		Phone.choose(game, 0, 5);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(101, game.state);
		Phone.press(Phone.RIGHT);                // HOSTAGE RESCUE is locked
		assertEquals("HOSTAGE RESCUE", game.screenTitle);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(101, game.state);
		Phone.press(Phone.LEFT);
		game.lastUnlockedMission = 3;            // as if missions 2 and 3 were won before
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(new Phone.Check() { public boolean ok() { return game.state == 104; } });
		Scope.kill(game, 6);
		assertEquals(105, game.state);
		Phone.press(Phone.LEFT_SOFT);            // on to the next mission, not the menu
		assertEquals(101, game.state);
		assertEquals(1, game.missionIndex);
		assertEquals("HOSTAGE RESCUE", game.screenTitle);

		Process fresh = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "CampaignTest").start();
		BufferedReader out = new BufferedReader(new InputStreamReader(fresh.getInputStream()));
		String unlocked;
		while (!(unlocked = out.readLine()).startsWith("unlocked"))
			;
		fresh.destroy();
		assertEquals("unlocked 3", unlocked);
		assertTrue(game.topScreen == 5);
	}

	// the fresh run: starts the game and prints the unlocked mission it read back
	public static void main(String[] args) throws Exception
	{
		GameLevel game = Phone.start("file");
		System.out.println("unlocked " + game.lastUnlockedMission);
		System.exit(0);
	}
}
